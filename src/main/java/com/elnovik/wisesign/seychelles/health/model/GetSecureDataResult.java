/*
 * Response wrapper holding only a list of SecureData entries, with no code field.
 */
package com.elnovik.wisesign.seychelles.health.model;

import java.util.List;

public class GetSecureDataResult {
    public List<SecureData> data;
}
