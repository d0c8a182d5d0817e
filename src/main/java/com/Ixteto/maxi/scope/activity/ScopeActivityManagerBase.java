/*
 * Abstract base activity that fixes the setup order for scope screens and gives them a leak-free
 * UI handler. onCreate picks the UI language from the softLanguage intent extra or from ScopeUtil,
 * keeps the screen on, then calls the subclass hooks in a set order: layout, widget lookup,
 * listeners, data, receivers, binding. MyHandler holds the activity weakly and forwards messages
 * to handleMsg, skipping sends whose what code is already queued. Listener methods default to
 * no-ops, and getResources pins the font scale to 1.
 */
package com.Ixteto.maxi.scope.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.Ixteto.maxi.scope.listener.CoorMaxMinShowTimeChangeListener;
import com.Ixteto.maxi.scope.listener.MoveListener;
import com.Ixteto.maxi.scope.listener.PauseDataReceiveListener;
import com.Ixteto.maxi.scope.listener.ScopeSampleConfigChangeListener;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.lang.ref.WeakReference;

public abstract class ScopeActivityManagerBase extends Activity implements
        CoorMaxMinShowTimeChangeListener, PauseDataReceiveListener,MoveListener,ScopeSampleConfigChangeListener{
    
    protected Context mContext;
    protected Resources mResources;
    /**
     * Created in onCreate before any hook runs, so subclasses can post to it from their setup
     * methods.
     */
    protected MyHandler mUpdateUIHandler = null;
    
    /**
     * Set from the intent extra when present; otherwise read from ScopeUtil, and then not applied
     * again.
     */
    protected String softLanguage = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this; 
        mResources = this.getResources();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Intent baseIntent =getIntent();
        if(baseIntent != null)
        {
            softLanguage = baseIntent.getStringExtra("softLanguage");
        }
        if(softLanguage == null)
        {
            softLanguage = ScopeUtil.getSoftLocaleLanguage();
        }
        else
        {
            // The language is applied before setContentView so the layout is inflated with the
            // chosen locale.
            ScopeUtil.setLanguage(this, softLanguage);
        }
        
        mUpdateUIHandler = new MyHandler(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // set this line Before call method initData()
        setContentView();
        // call findViewById() for all widget
        initWidgets();
        // setting Listeners for all widgets
        setListener();
        // load data first, before binding data to sourcesView
        initData();
        // Called after initData and before setWidgets, so receivers can rely on loaded data.
        registerBroadcastReceiver();
        // binding data for sourcesView, after initData
        setWidgets();
    }

    /**
     * 從子類activity中找到需要的view
     */
    public abstract void initWidgets();

    /**
     * Binds data to the widgets after initData().
     */
    public abstract void setWidgets();

    /**
     * 設置子類activity的layout
     */
    public abstract void setContentView();

    /**
     * 在子類activity中設置view的listener
     */
    public abstract void setListener();

    /**
     * 在子類activity中構造參數加載數據
     */
    public abstract void initData();
    
    /**
     * 註冊廣播
     */
    public void registerBroadcastReceiver()
    {
        
    }

    /**
     * Handles messages posted to mUpdateUIHandler.
     */
    public abstract void handleMsg(Message msg);

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler
    {
        /**
         * A weak reference lets a finished activity be collected even while messages are still
         * queued.
         */
        private WeakReference<ScopeActivityManagerBase> weak;

        public MyHandler(ScopeActivityManagerBase activity)
        {
            weak = new WeakReference<ScopeActivityManagerBase>(activity);
        }

        public void sendMyEmptyMessage(int what)
        {
            // Drops a send when a message with the same what code is already queued, so bursts of
            // updates collapse into one.
            if (!hasMessages(what))
            {
                sendEmptyMessage(what);
            }
        }

        /**
         * Only msg.what is compared, so a newer message with other data is dropped while an older
         * one with the same code is pending.
         */
        public void sendMyMessage(Message msg)
        {
            if (!hasMessages(msg.what))
            {
                sendMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg)
        {
            ScopeActivityManagerBase activity = weak.get();
            // Messages arriving after the activity has been collected are ignored.
            if (activity != null)
            {
                activity.handleMsg(msg);
            }
        }
    }
    
    /**
     * Empty default listener methods; subclasses override only the events they need.
     */
    @Override
    public void scopeSampleConfigChange(long startTimeNs, long endTimeNs, int scrollX, int coorMaxMinChange)
    {
        
    }
    
    @Override
    public void triggerVoltageChange()
    {
        
    }

    @Override
    public void triggerTimeChange()
    {
        
    }
    
    @Override
    public void sendTimeTriggerCmd()
    {
    }
    
    @Override
    public boolean enableMoveXCoordinate()
    {
        // X-axis moving is off unless a subclass returns true.
        return false;
    }

    @Override
    public void maxMinShowTimeChange(long startTimeNs, long endTimeNs, long allDataTimeNs)
    {

    }
    
    @Override
    public void receivePauseDataSampleData()
    {
    }
    
    @Override
    public void receivePauseStatusMeasureData()
    {
    }

    //此方法是Activity的方法，在设置中修改字体后会调用此方法重启Activity，在此屏蔽改变的字体，恢复原样
    @Override
    public Resources getResources()
    {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1)
        {
            // A fresh default Configuration with fontScale 1 is applied, not a copy of the current
            // one.
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }
}
