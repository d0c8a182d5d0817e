package com.Ixteto.maxi.scope.store.db.statement;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL text built clause by clause. Values are written as "?" and kept, in order, as the bind
 * arguments the database binds; column references (Scoping) and table names are written as text.
 */
public class Statement {

    /**
     * Text only grows; every builder call appends and returns this, so calls must come in SQL
     * order.
     */
    protected StringBuilder statement = new StringBuilder();

    /**
     * One entry per "?" in statement, in the same order, including those of appended Parenthesize
     * sub-queries.
     */
    protected List<Object> args = new ArrayList<Object>();

    protected Statement() {
    }

    protected Statement(CharSequence start) {
        statement.append(start);
    }

    public Statement from(Object... tables) {
        statement.append(" FROM ");
        for (int i = 0; i < tables.length; i++) {
            if (i > 0) {
                statement.append(", ");
            }
            appendName(tables[i]);
        }
        return this;
    }

    public Statement where(Object operand) {
        statement.append(" WHERE ");
        appendName(operand);
        return this;
    }

    public Statement and(Object operand) {
        statement.append(" AND ");
        appendName(operand);
        return this;
    }

    /**
     * " = value": a Scoping is another column; anything else is a bound value.
     */
    public Statement eq(Object value) {
        statement.append(" = ");
        // Comparing with a column needs a Scoping. A plain String here is bound as a value, never
        // read as a column name.
        appendValue(value);
        return this;
    }

    public Statement orderBy(Object... columns) {
        statement.append(" ORDER BY ");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                statement.append(", ");
            }
            appendName(columns[i]);
        }
        return this;
    }

    public Statement desc() {
        statement.append(" DESC");
        return this;
    }

    public Statement limit(int rowAmount, int offset) {
        // Written as text, not bound. With rowAmount 10 and offset 20, rows 21 to 30 are read.
        statement.append(" LIMIT ").append(rowAmount).append(" OFFSET ").append(offset);
        return this;
    }

    /**
     * A new statement with the same text and arguments, to extend without changing this one.
     */
    public Statement copy() {
        // The copy is a plain Statement with its own args list, so appending to it leaves this
        // statement unchanged.
        Statement copy = new Statement(toString());
        copy.args.addAll(getArgs());
        return copy;
    }

    /**
     * The bind arguments, in the order of the "?" in toString().
     */
    public List<Object> getArgs() {
        return args;
    }

    protected void appendName(Object name) {
        if (name instanceof Parenthesize) {
            // A sub-query's arguments are added where its text is written, keeping them in step
            // with its "?".
            args.addAll(((Parenthesize) name).getArgs());
        }
        statement.append(name);
    }

    protected void appendValue(Object value) {
        if (value instanceof Scoping) {
            statement.append(value);
        } else {
            statement.append('?');
            // A CharSequence such as a StringBuilder is stored as a String, so later edits to it
            // do not change the bound value.
            args.add(value instanceof CharSequence ? value.toString() : value);
        }
    }

    @Override
    public String toString() {
        return statement.toString();
    }
}
