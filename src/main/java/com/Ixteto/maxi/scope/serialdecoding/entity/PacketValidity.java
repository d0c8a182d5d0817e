package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * @ClassName: PacketValidity  
 * @Description:  数据包有效性实体
 */
public class PacketValidity implements Serializable {

    /**
     * Keep unchanged so stored instances of this class stay readable.
     */
    private static final long serialVersionUID = 5148980161708372913L;

    /**
     * Public fields duplicate the getters; writes to them change what the getters report.
     */
    public boolean isValid;

    public String errorType;

    public String newPacketName;

    /**
      * @Description: 构造函数
      * @param isValidity
      * @param errorTypeString 
      * @param newPacketNameString
      */
    public PacketValidity(boolean isValidity, String errorTypeString, String newPacketNameString) {
        // Any of the strings may be null; no check is made.
        this.isValid = isValidity;
        this.errorType = errorTypeString;
        this.newPacketName = newPacketNameString;
    }

    /**
     * @Title:isValid
     * @Description:数据包是否有效
     * @return boolean
     */
    public boolean isValid() {
        return isValid;
    }

    /**
     * @Title:getErrorType
     * @Description:获得错误类型
     * @return String
     */
    public String getErrorType() {
        return errorType;
    }

    /**
     * @Title:getNewPacketName
     * @Description:获得新的数据包名称
     * @return String
     */
    public String getNewPacketName() {
        return newPacketName;
    }
}
