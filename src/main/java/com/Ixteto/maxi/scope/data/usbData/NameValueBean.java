package com.Ixteto.maxi.scope.data.usbData;

/**
 * A name and value row of the detail panel.
 */
public class NameValueBean {

    /**
     * Both fields are null until set. Nothing here checks them.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
