/*
 * Response wrapper whose data field holds one HealthCard, beside code and updatedAt.
 */
package com.elnovik.wisesign.seychelles.health.model;

public class GetMyHealthResult {
    public int code;
    public String updatedAt;
    public HealthCard data;
}
