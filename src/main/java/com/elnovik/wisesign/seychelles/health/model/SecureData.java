/*
 * One stored item, described by category, file name, type and a string value.
 */
package com.elnovik.wisesign.seychelles.health.model;

public class SecureData {
    public String category;
    public String fileName;
    public String type;
    public String value;
}
