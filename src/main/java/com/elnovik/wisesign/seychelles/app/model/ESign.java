/*
 * Gson-mapped signature image made of height, width and a data string, plus a local eSignId, with
 * plain getters and setters that do no checks.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ESign implements Serializable {

    @SerializedName("height")
    private int height;

    @SerializedName("data")
    private String data;

    /**
     * The JSON key "width" fills the field with, so getWith and setWith carry the width.
     */
    @SerializedName("width")
    private int with;
    @Expose(serialize = false)
    private String eSignId;

    public String getData() {
        return data;
    }

    public int getHeight() {
        return height;
    }

    public int getWith() {
        return with;
    }

    public String geteSignId() {
        return eSignId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWith(int with) {
        this.with = with;
    }

    public void seteSignId(String eSignId) {
        this.eSignId = eSignId;
    }
}
