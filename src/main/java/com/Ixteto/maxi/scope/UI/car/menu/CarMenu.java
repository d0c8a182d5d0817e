/*
 * Serializable bean for one menu entry: a unique key, a display caption, scope and documentation
 * file names, and the keys of its child entries. CarMenuUtil matches each child key against the
 * key of another entry to walk the menu tree.
 */
package com.Ixteto.maxi.scope.UI.car.menu;

import java.io.Serializable;
import java.util.List;

public class CarMenu implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String key;// 唯一key
    /**
     * Keys of this entry's child entries, matched against other entries' key values.
     * CarMenuUtil.checkChildMenu takes a non-null list on a child to mean that child has children
     * of its own.
     */
    private List<String> keys;
    private String caption;// 代表界面上的显示名称
    private String scopefile;// 波形文件
    private String documentationfile;// 文档文件

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public List<String> getKeys()
    {
        return keys;
    }

    public void setKeys(List<String> keys)
    {
        this.keys = keys;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public String getScopefile()
    {
        return scopefile;
    }

    public void setScopefile(String scopefile)
    {
        this.scopefile = scopefile;
    }

    public String getDocumentationfile()
    {
        return documentationfile;
    }

    public void setDocumentationfile(String documentationfile)
    {
        this.documentationfile = documentationfile;
    }
}
