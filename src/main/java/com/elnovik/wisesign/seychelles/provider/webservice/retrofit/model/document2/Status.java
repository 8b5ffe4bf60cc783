/*
 * Holds the document-level state: a name, a filter label, a numeric value and many flags, which
 * Gson reads from the JSON keys in the annotations. Some flags are primitive booleans, so an
 * absent key reads as false. Others are declared as String, so callers get text or null instead.
 * The String ones must be tested by comparing text, not with a boolean check.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Status implements Serializable {
    @SerializedName("name")
    private String name;

    /**
     * Gson's string adapter turns a JSON true or false into the text "true" or "false". So
     * "true".equals(getIsPendingSignature()) works for a boolean reply, and an absent key gives
     * null, which that same check treats as false.
     */
    @SerializedName("isPendingSignature")
    private String isPendingSignature;

    @SerializedName("canDelete")
    private boolean canDelete;

    /**
     * isCancelled, isInvalid, isSigned, isIncomplete, isDeniedOrCancelled, isDenied, isReview,
     * isDeleted, canCancel and canAddSigner all follow the same String rule. Their getters keep
     * the "is" in their names, e.g. getIsSigned.
     */
    @SerializedName("isCancelled")
    private String isCancelled;

    @SerializedName("isInvalid")
    private String isInvalid;

    @SerializedName("canRename")
    private boolean canRename;

    @SerializedName("isSigned")
    private String isSigned;

    @SerializedName("isIncomplete")
    private String isIncomplete;

    @SerializedName("canPlaceSignaturePlaceholder")
    private boolean canPlaceSignaturePlaceholder;

    /**
     * Comes from its own key and is not computed from isDenied and isCancelled. The three values
     * can therefore disagree, and each must be read on its own.
     */
    @SerializedName("isDeniedOrCancelled")
    private String isDeniedOrCancelled;

    @SerializedName("isDenied")
    private String isDenied;

    /**
     * An int field, so a number beyond int range makes Gson throw during parsing. SignType uses a
     * long for its value instead.
     */
    @SerializedName("value")
    private int value;

    @SerializedName("canSign")
    private boolean canSign;

    @SerializedName("isReview")
    private String isReview;

    /**
     * A primitive, so a missing key means false. setNew takes a parameter named aNew because "new"
     * is a reserved word in Java.
     */
    @SerializedName("isNew")
    private boolean isNew;

    /**
     * Text like the other String flags, so "false" is a non-null value. A check that only tests
     * for null would treat it as set.
     */
    @SerializedName("isDeleted")
    private String isDeleted;

    @SerializedName("canAssignSignaturePlaceholder")
    private boolean canAssignSignaturePlaceholder;

    @SerializedName("canCancel")
    private String canCancel;

    @SerializedName("canAddSigner")
    private String canAddSigner;

    @SerializedName("forFilter")
    private boolean forFilter;

    @SerializedName("canReview")
    private boolean canReview;

    @SerializedName("canDeny")
    private boolean canDeny;

    /**
     * A primitive boolean like canDelete and canRename, so all three read false when their key is
     * absent.
     */
    @SerializedName("canUpdateSignByForNewUser")
    private boolean canUpdateSignByForNewUser;

    /**
     * A second label beside name. Both are passed through as sent, and no code here chooses
     * between them.
     */
    @SerializedName("nameFilter")
    private String nameFilter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsPendingSignature() {
        return isPendingSignature;
    }

    public void setIsPendingSignature(String isPendingSignature) {
        this.isPendingSignature = isPendingSignature;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getIsCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(String isCancelled) {
        this.isCancelled = isCancelled;
    }

    public String getIsInvalid() {
        return isInvalid;
    }

    public void setIsInvalid(String isInvalid) {
        this.isInvalid = isInvalid;
    }

    public boolean isCanRename() {
        return canRename;
    }

    public void setCanRename(boolean canRename) {
        this.canRename = canRename;
    }

    public String getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(String isSigned) {
        this.isSigned = isSigned;
    }

    public String getIsIncomplete() {
        return isIncomplete;
    }

    public void setIsIncomplete(String isIncomplete) {
        this.isIncomplete = isIncomplete;
    }

    public boolean isCanPlaceSignaturePlaceholder() {
        return canPlaceSignaturePlaceholder;
    }

    public void setCanPlaceSignaturePlaceholder(boolean canPlaceSignaturePlaceholder) {
        this.canPlaceSignaturePlaceholder = canPlaceSignaturePlaceholder;
    }

    public String getIsDeniedOrCancelled() {
        return isDeniedOrCancelled;
    }

    public void setIsDeniedOrCancelled(String isDeniedOrCancelled) {
        this.isDeniedOrCancelled = isDeniedOrCancelled;
    }

    public String getIsDenied() {
        return isDenied;
    }

    public void setIsDenied(String isDenied) {
        this.isDenied = isDenied;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isCanSign() {
        return canSign;
    }

    public void setCanSign(boolean canSign) {
        this.canSign = canSign;
    }

    public String getIsReview() {
        return isReview;
    }

    public void setIsReview(String isReview) {
        this.isReview = isReview;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isCanAssignSignaturePlaceholder() {
        return canAssignSignaturePlaceholder;
    }

    public void setCanAssignSignaturePlaceholder(boolean canAssignSignaturePlaceholder) {
        this.canAssignSignaturePlaceholder = canAssignSignaturePlaceholder;
    }

    public String getCanCancel() {
        return canCancel;
    }

    public void setCanCancel(String canCancel) {
        this.canCancel = canCancel;
    }

    public String getCanAddSigner() {
        return canAddSigner;
    }

    public void setCanAddSigner(String canAddSigner) {
        this.canAddSigner = canAddSigner;
    }

    public boolean isForFilter() {
        return forFilter;
    }

    public void setForFilter(boolean forFilter) {
        this.forFilter = forFilter;
    }

    public boolean isCanReview() {
        return canReview;
    }

    public void setCanReview(boolean canReview) {
        this.canReview = canReview;
    }

    public boolean isCanDeny() {
        return canDeny;
    }

    public void setCanDeny(boolean canDeny) {
        this.canDeny = canDeny;
    }

    public boolean isCanUpdateSignByForNewUser() {
        return canUpdateSignByForNewUser;
    }

    public void setCanUpdateSignByForNewUser(boolean canUpdateSignByForNewUser) {
        this.canUpdateSignByForNewUser = canUpdateSignByForNewUser;
    }

    public String getNameFilter() {
        return nameFilter;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }
}
