package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.ProfileCode;

import java.io.Serializable;

/**
 * model class for profile response from the api
 */
public class ProfileResponse extends ProfileCode implements Serializable {

    /**
     * Group here resolves to this profile package, not the app model Group used by KycParam.
     */
    @SerializedName("group")
    private Group group;

    /**
     * Serializable, like the profile, organization and group, so the whole response can be put in
     * a Bundle or Intent; the parent class must stay serializable too.
     */
    @SerializedName("profile")
    private Profile profile;

    @SerializedName("organization")
    private Organization organization;

    /**
     * @return group information
     */
    public Group getGroup() {
        return group;
    }

    /**
     * @return organization information
     */
    public Organization getOrganization() {
        return organization;
    }

    /**
     * @return profile information
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * @param group group information to be set
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * @param organization organization information to be set
     */
    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * @param profile profile information to be set
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
