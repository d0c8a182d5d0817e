/*
 * Builds an INSERT. Each put adds a column and its bind argument in the same order. toString
 * writes one "?" per column and then appends any clauses added to the inherited statement text.
 */
package com.Ixteto.maxi.scope.store.db.statement;

import java.util.ArrayList;
import java.util.List;

/**
 * INSERT INTO table(columns) VALUES(?, ...).
 */
public class CreateStatement extends Statement {

    private final CharSequence table;

    private final List<CharSequence> columns = new ArrayList<CharSequence>();

    private CreateStatement(CharSequence table) {
        this.table = table;
    }

    public static CreateStatement produce(CharSequence table) {
        return new CreateStatement(table);
    }

    public CreateStatement put(CharSequence column, Object value) {
        columns.add(column);
        // A CharSequence is stored as a String, so a builder is captured with its text at this
        // moment.
        args.add(value instanceof CharSequence ? value.toString() : value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("INSERT INTO ").append(table).append('(');
        StringBuilder values = new StringBuilder(" VALUES(");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                builder.append(", ");
                values.append(", ");
            }
            builder.append(columns.get(i));
            values.append('?');
        }
        // Two columns give "INSERT INTO t(a, b) VALUES(?, ?)"; anything in statement follows the
        // closing parenthesis.
        return builder.append(')').append(values).append(')').append(statement).toString();
    }
}
