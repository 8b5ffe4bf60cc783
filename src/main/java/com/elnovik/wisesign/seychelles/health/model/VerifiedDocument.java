/*
 * Verification outcome for one document: signature and certificate status, signing time, signing
 * certificate text and name, sent as a Parcelable. The five strings are written and read in the
 * same fixed order, so the constructor and writeToParcel must change together.
 * VerifiedDocumentResult delivers these as an array.
 */
package com.elnovik.wisesign.seychelles.health.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifiedDocument implements Parcelable {
    public String signatureStatus;
    public String certificateStatus;
    public String signAt;
    public String signingCertificate;
    public String name;

    public final static Creator<VerifiedDocument> CREATOR = new Creator<VerifiedDocument>() {
        @Override
        public VerifiedDocument createFromParcel(Parcel in) {
            return new VerifiedDocument(in);
        }

        @Override
        public VerifiedDocument[] newArray(int size) {
            return new VerifiedDocument[size];
        }
    };

    private VerifiedDocument(Parcel in) {
        signatureStatus = in.readString();
        certificateStatus = in.readString();
        signAt = in.readString();
        signingCertificate = in.readString();
        name = in.readString();
    }

    public VerifiedDocument() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signatureStatus);
        dest.writeString(certificateStatus);
        dest.writeString(signAt);
        dest.writeString(signingCertificate);
        dest.writeString(name);
    }
}
