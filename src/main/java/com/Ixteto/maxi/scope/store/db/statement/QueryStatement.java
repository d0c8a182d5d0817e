package com.Ixteto.maxi.scope.store.db.statement;

/**
 * SELECT.
 */
public class QueryStatement extends Statement {

    private QueryStatement(CharSequence start) {
        super(start);
    }

    /**
     * "SELECT c1, c2"; "SELECT *" without columns.
     */
    public static QueryStatement produce(Object... columns) {
        // produce("a", "b").from("t") gives "SELECT a, b FROM t". Columns are written as text,
        // never bound.
        StringBuilder builder = new StringBuilder("SELECT ");
        if (columns.length == 0) {
            builder.append('*');
        }
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(columns[i]);
        }
        return new QueryStatement(builder);
    }

    public static QueryStatement rowCount() {
        // The result has one row with one column; add from and where as for any query.
        return new QueryStatement("SELECT count(*)");
    }
}
