package com.Ixteto.maxi.scope.store.db.statement;

/**
 * DELETE FROM table, followed by a WHERE clause.
 */
public class DeleteStatement extends Statement {

    private DeleteStatement(CharSequence start) {
        super(start);
    }

    /**
     * With no where after it, the statement deletes every row of the table.
     */
    public static DeleteStatement produce(CharSequence table) {
        return new DeleteStatement("DELETE FROM " + table);
    }
}
