/*
 * Base for scope transports that reports connect as successful unless a subclass overrides it.
 */
package com.Ixteto.maxi.scope.Communication;

public abstract class AbstractScopeImp implements IScopeImp {

    @Override
    public boolean connect() {
        return true;
    }

}
