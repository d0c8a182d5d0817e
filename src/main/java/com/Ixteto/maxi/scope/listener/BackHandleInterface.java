package com.Ixteto.maxi.scope.listener;

import android.support.v4.app.Fragment;

import com.Ixteto.maxi.scope.serialdecoding.settingview.BackHandleFragment;

/**
 * Lets fragments hand fragment replacement and back handling over to
 * the hosting activity.
 */
public interface BackHandleInterface{
    /**
     * Replaces the fragment shown in the given layout.
     */
    void replaceFragment(int layoutId, Fragment fragment, String fragmentTag);
    
    /**
     * Handles a back press coming from a fragment.
     */
    void onFragmentBackPressed(boolean finish);
    
    /**
     * Sets the currently selected fragment.
     */
    void setSelectFragment(BackHandleFragment selectedFragment);

}
