/*
 * Holds an id, a parent id and a name as strings. parentId has a setter but no getter, so it is
 * read from the public field.
 */
package com.veldadex.zgjc.bean;

public class ProfessionTypeClass {
    public String id;
    public String parentId;
    public String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
