/*
 * Writes a column of an aliased table as "alias.column"; Statement.eq writes it as text, not as a
 * bound "?".
 */
package com.Ixteto.maxi.scope.store.db.statement;

/**
 * A column of an aliased table: "alias.column".
 */
public class Scoping {

    private final Alias alias;

    private final CharSequence column;

    public Scoping(Alias alias, CharSequence column) {
        this.alias = alias;
        this.column = column;
    }

    @Override
    public String toString() {
        return alias.getAlias() + "." + column;
    }
}
