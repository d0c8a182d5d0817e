package com.Ixteto.maxi.scope.listener;

/**
 * Notified when loading of reference data has finished.
 */
public interface ReferenceDataLoadOverListener {
    
    /**
     * result reports whether loading succeeded.
     */
    public void referenceDataLoadOver(boolean result);
}
