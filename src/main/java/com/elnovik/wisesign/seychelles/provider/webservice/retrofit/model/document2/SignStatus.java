/*
 * Holds the state of one signature entry as a name, a numeric value and a set of flags, which Gson
 * fills from the JSON keys in the annotations. Some flags report state, such as isSigned, isDenied
 * and isWaiting; others grant actions, such as canSign, canDeny and canCancel. Each flag is an
 * independent boolean, and nothing here derives one from another or from value. Unlike in Status,
 * every flag is a primitive boolean, so an absent or null key reads as false.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignStatus implements Serializable {

    /**
     * Free text from the server. No code here ties it to value.
     */
    @SerializedName("name")
    private String name;

    /**
     * The fields keep their JSON-style "is" prefix, but the accessors drop it:
     * isPendingSignature() reads this field and setPendingSignature writes it, which is the naming
     * bean tools expect for booleans.
     */
    @SerializedName("isPendingSignature")
    private boolean isPendingSignature;

    @SerializedName("canDrawSignaturePlaceholder")
    private boolean canDrawSignaturePlaceholder;

    @SerializedName("canCancel")
    private boolean canCancel;

    @SerializedName("isRequested")
    private boolean isRequested;

    @SerializedName("canPlaceSignaturePlaceholder")
    private boolean canPlaceSignaturePlaceholder;

    @SerializedName("isDenied")
    private boolean isDenied;

    /**
     * Read as an int by Gson. A JSON number with a fraction or outside int range fails the whole
     * parse with a syntax error instead of being truncated.
     */
    @SerializedName("value")
    private int value;

    @SerializedName("isSigned")
    private boolean isSigned;

    @SerializedName("canSign")
    private boolean canSign;

    @SerializedName("isAssignedSignature")
    private boolean isAssignedSignature;

    @SerializedName("isCancelled")
    private boolean isCancelled;

    @SerializedName("isWaiting")
    private boolean isWaiting;

    /**
     * Read like the other flags. The same key also appears on Status.
     */
    @SerializedName("forFilter")
    private boolean forFilter;

    @SerializedName("canDeny")
    private boolean canDeny;

    @SerializedName("isAgreed")
    private boolean isAgreed;

    @SerializedName("canAssignSignaturePlaceholder")
    private boolean canAssignSignaturePlaceholder;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPendingSignature() {
        return isPendingSignature;
    }

    /**
     * Assigns without "this." because the parameter pendingSignature has a different name from the
     * field isPendingSignature, so there is no shadowing. The other setters written this way rely
     * on the same difference.
     */
    public void setPendingSignature(boolean pendingSignature) {
        isPendingSignature = pendingSignature;
    }

    public boolean isCanDrawSignaturePlaceholder() {
        return canDrawSignaturePlaceholder;
    }

    public void setCanDrawSignaturePlaceholder(boolean canDrawSignaturePlaceholder) {
        this.canDrawSignaturePlaceholder = canDrawSignaturePlaceholder;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isRequested() {
        return isRequested;
    }

    public void setRequested(boolean requested) {
        isRequested = requested;
    }

    public boolean isCanPlaceSignaturePlaceholder() {
        return canPlaceSignaturePlaceholder;
    }

    public void setCanPlaceSignaturePlaceholder(boolean canPlaceSignaturePlaceholder) {
        this.canPlaceSignaturePlaceholder = canPlaceSignaturePlaceholder;
    }

    public boolean isDenied() {
        return isDenied;
    }

    public void setDenied(boolean denied) {
        isDenied = denied;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean signed) {
        isSigned = signed;
    }

    public boolean isCanSign() {
        return canSign;
    }

    public void setCanSign(boolean canSign) {
        this.canSign = canSign;
    }

    public boolean isAssignedSignature() {
        return isAssignedSignature;
    }

    public void setAssignedSignature(boolean assignedSignature) {
        isAssignedSignature = assignedSignature;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    public void setWaiting(boolean waiting) {
        isWaiting = waiting;
    }

    public boolean isForFilter() {
        return forFilter;
    }

    public void setForFilter(boolean forFilter) {
        this.forFilter = forFilter;
    }

    public boolean isCanDeny() {
        return canDeny;
    }

    public void setCanDeny(boolean canDeny) {
        this.canDeny = canDeny;
    }

    public boolean isAgreed() {
        return isAgreed;
    }

    public void setAgreed(boolean agreed) {
        isAgreed = agreed;
    }

    public boolean isCanAssignSignaturePlaceholder() {
        return canAssignSignaturePlaceholder;
    }

    public void setCanAssignSignaturePlaceholder(boolean canAssignSignaturePlaceholder) {
        this.canAssignSignaturePlaceholder = canAssignSignaturePlaceholder;
    }
}
