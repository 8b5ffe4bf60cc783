package com.elnovik.wisesign.seychelles.app.model;

import java.io.Serializable;

/**
 * An entry of the country picker: the ISO 3166 code (as from Locale.getISOCountries) and the
 * name shown for it.
 */
public class Country implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
