/*
 * Serializable holder for one entry: a numeric id, a display name, an ELinkAccountType and an int
 * icon resource id.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.elnovik.wisesign.seychelles.help.ELinkAccountType;

import java.io.Serializable;

public class Item implements Serializable
{

    private int     id;
    private String  name;
    private ELinkAccountType type;
    private int     iconRes;

    /**
     * Leaves the ints at 0 and the references null until the setters run.
     */
    public Item()
    {

    }

    /**
     * The parameter email fills type and drawbleId fills iconRes; nothing is validated.
     */
    public Item(int id, String name, ELinkAccountType email, int drawbleId) {
        this.id = id;
        this.name = name;
        this.type = email;
        this.iconRes = drawbleId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ELinkAccountType getType() {
        return type;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(ELinkAccountType type) {
        this.type = type;
    }
}
