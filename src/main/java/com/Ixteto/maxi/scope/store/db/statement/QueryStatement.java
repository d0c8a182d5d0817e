/*
 * Starts a SELECT statement in the builder that Statement holds. produce writes the column list
 * and rowCount writes a row count, and the caller then chains further clauses onto the returned
 * object.
 */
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
        QueryStatement query = new QueryStatement("SELECT ");
        StringBuilder builder = query.statement;
        // With no columns the statement becomes "SELECT *". produce("a", "b") appends "a", then ",
        // ", then "b", and appendName writes each of these names.
        if (columns.length == 0) {
            builder.append('*');
        }
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            query.appendName(columns[i]);
        }
        return query;
    }

    public static QueryStatement rowCount() {
        return new QueryStatement("SELECT count(*)");
    }
}
