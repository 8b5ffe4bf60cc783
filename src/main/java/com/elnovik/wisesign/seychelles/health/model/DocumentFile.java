/*
 * One imported document's name, path and import time, as read by Gson and shown by the list
 * adapter.
 */
package com.elnovik.wisesign.seychelles.health.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

public class DocumentFile implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("path")
    public String path;

    @SerializedName("importedTime")
    public long importedTime;

    public File file;

    /**
     * Uses the same case-insensitive containment test as the adapter's filter. Both name and text
     * must be non-null.
     */
    public boolean compareFilterNameWithText(String text) {
        return name.toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US));
    }
}
