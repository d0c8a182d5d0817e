/*
 * Serializable invert setting holding a boolean and an int resource id, read through getters; the
 * one-argument constructor leaves the id at its default.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * @ClassName: ProtocolInvertPacketSettings
 * @Description: 逆分组类
 */
public class ProtocolInvertPacketSettings implements Serializable {

    private static final long serialVersionUID = 6710763245221288875L;

    private boolean invert;// invertData

    private int showInAdvSetupResId;// showBytesIn InAdvSetup

    /**
     * @Description:构造方法
     */
    public ProtocolInvertPacketSettings(boolean invert) {
        // showInAdvSetupResId stays at its default 0 here, so getShowInAdvSetupResID returns 0 for
        // instances built this way.
        this.invert = invert;
    }

    /**
     * @Description:构造方法
     */
    public ProtocolInvertPacketSettings(boolean invert, int showInAdvSetupResId) {
        this.invert = invert;
        this.showInAdvSetupResId = showInAdvSetupResId;
    }

    /**
     *  @Title:isInvert
     *  @Description:获得invert字段
     *  @return boolean
     */
    public boolean isInvert() {
        return invert;
    }

    /**
     *  @Title:getShowInAdvSetupResID
     *  @Description:获得showInAdvSetupResId字段
     *  @return int
     */
    public int getShowInAdvSetupResID() {
        return showInAdvSetupResId;
    }
}
