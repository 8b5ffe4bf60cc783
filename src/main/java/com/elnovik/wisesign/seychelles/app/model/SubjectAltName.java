/*
 * Serializable holder with one public string field, rfc822, which is null until set.
 */
package com.elnovik.wisesign.seychelles.app.model;

import java.io.Serializable;

public class SubjectAltName implements Serializable
{
    public String rfc822;
}
