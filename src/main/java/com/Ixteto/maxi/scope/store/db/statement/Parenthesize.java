package com.Ixteto.maxi.scope.store.db.statement;

import java.util.Collections;
import java.util.List;

/**
 * A statement in parentheses, used as a sub-query; its bind arguments go with it.
 */
public class Parenthesize {

    private final Object object;

    public Parenthesize(Object object) {
        this.object = object;
    }

    public List<Object> getArgs() {
        // Plain text has no bind arguments. A Statement's arguments go with it, so the outer "?"
        // order stays aligned.
        return object instanceof Statement ? ((Statement) object).getArgs() : Collections.emptyList();
    }

    @Override
    public String toString() {
        return "(" + object + ")";
    }
}
