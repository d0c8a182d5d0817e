/*
 * Builds UPDATE ... SET; each set adds "column = " followed by its bound value or Scoping column.
 */
package com.Ixteto.maxi.scope.store.db.statement;

/**
 * UPDATE table SET column = ?, ... followed by a WHERE clause.
 */
public class UpdateStatement extends Statement {

    private boolean hasSet = false;

    private UpdateStatement(CharSequence start) {
        super(start);
    }

    public static UpdateStatement produce(CharSequence table) {
        return new UpdateStatement("UPDATE " + table + " SET");
    }

    public UpdateStatement set(CharSequence column, Object value) {
        // The first set follows SET with a space and later ones with a comma, giving "UPDATE t SET
        // a = ?, b = ?".
        statement.append(hasSet ? ", " : " ").append(column).append(" = ");
        appendValue(value);
        hasSet = true;
        return this;
    }
}
