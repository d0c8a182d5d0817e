/*
 * Writes a table, or anything whose text names one, such as a parenthesized sub-query, as "object
 * AS alias". Scoping reads only the alias.
 */
package com.Ixteto.maxi.scope.store.db.statement;

/**
 * "table AS alias" in a FROM clause.
 */
public class Alias {

    private final Object object;

    private final CharSequence alias;

    public Alias(Object object, CharSequence alias) {
        this.object = object;
        this.alias = alias;
    }

    public CharSequence getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return object + " AS " + alias;
    }
}
