/*
 * Binds each settings page to its host activity when created and, every time the page starts,
 * registers it as the host's current page, so the host can send the back key to onBackPressed
 * before handling it itself.
 */
package com.Ixteto.maxi.scope.serialdecoding.settingview;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.Ixteto.maxi.scope.listener.BackHandleInterface;

/**
 * 设置页面的基类：宿主Activity实现BackHandleInterface，由它切换页面和处理返回键。
 */
public abstract class BackHandleFragment extends Fragment {

    protected BackHandleInterface mBackHandledInterface;

    /**
     * 返回键先交给当前页面；返回true表示页面已处理，宿主不再处理。
     */
    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked in onCreate, so a host without BackHandleInterface fails as soon as the page is
        // created, and onStart can use the field without a null check.
        if (!(getActivity() instanceof BackHandleInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandleInterface");
        }
        mBackHandledInterface = (BackHandleInterface) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 告诉宿主当前显示的是哪个页面
        mBackHandledInterface.setSelectFragment(this);
    }
}
