/*
 * Health card data: text fields for blood type, allergies, contacts and the like, plus attached
 * HealthImage entries, sent between Android components as a Parcelable. writeToParcel writes the
 * ten strings and then the image list in a fixed order. The private Parcel constructor reads them
 * back in that same order, so adding or moving a field means changing both together.
 */
package com.elnovik.wisesign.seychelles.health.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HealthCard implements Parcelable {
    public String cardUrl;
    public String bloodType;
    public String allergies;
    public String insuranceCompany;
    public String emergencyContactPersons;
    public String medicalConditions;
    public String medications;
    public String height;
    public String weight;
    public String healthStatus;
    public List<HealthImage> images;

    public final static Creator<HealthCard> CREATOR = new Creator<HealthCard>() {
        @Override
        public HealthCard createFromParcel(Parcel in) {
            return new HealthCard(in);
        }

        @Override
        public HealthCard[] newArray(int size) {
            return new HealthCard[size];
        }
    };

    /**
     * Called only through CREATOR. If the string reads were reordered, values would land in the
     * wrong fields without any error.
     */
    private HealthCard(Parcel in) {
        cardUrl = in.readString();
        bloodType = in.readString();
        allergies = in.readString();
        insuranceCompany = in.readString();
        emergencyContactPersons = in.readString();
        medicalConditions = in.readString();
        medications = in.readString();
        height = in.readString();
        weight = in.readString();
        healthStatus = in.readString();
        images = in.createTypedArrayList(HealthImage.CREATOR);
    }

    public HealthCard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardUrl);
        dest.writeString(bloodType);
        dest.writeString(allergies);
        dest.writeString(insuranceCompany);
        dest.writeString(emergencyContactPersons);
        dest.writeString(medicalConditions);
        dest.writeString(medications);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(healthStatus);
        // A null list is written as a marker that createTypedArrayList turns back into null. Each
        // image is written by HealthImage.writeToParcel.
        dest.writeTypedList(images);
    }
}
