/*
 * Carries an array of int ids; with no @SerializedName, the key is ids.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact;

import java.io.Serializable;

public class DeleteContactsRequest implements Serializable {
    public int[] ids;
}
