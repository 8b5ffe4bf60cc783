/*
 * One image attached to a HealthCard, with id, url, type and creation time. writeToParcel writes
 * the int id and then three strings, and the private constructor reads them back in the same
 * order. HealthCard rebuilds its image list entry by entry through this class's CREATOR.
 */
package com.elnovik.wisesign.seychelles.health.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthImage implements Parcelable {
    public int id;
    public String url;
    public String type;
    public String createdAt;

    public final static Creator<HealthImage> CREATOR = new Creator<HealthImage>() {
        @Override
        public HealthImage createFromParcel(Parcel in) {
            return new HealthImage(in);
        }

        @Override
        public HealthImage[] newArray(int size) {
            return new HealthImage[size];
        }
    };

    private HealthImage(Parcel in) {
        id = in.readInt();
        url = in.readString();
        type = in.readString();
        createdAt = in.readString();
    }

    public HealthImage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(createdAt);
    }
}
