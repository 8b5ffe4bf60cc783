package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.vcard;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.io.Serializable;

/**
 * The generated virtual card link, under "data".
 */
public class VCardUrlRes extends Code implements Serializable {
    @SerializedName("data")
    public CardUrl data;

    public static class CardUrl implements Serializable {
        @SerializedName("cardUrl")
        private String cardUrl;

        public String getCardUrl() {
            return cardUrl;
        }
    }
}
