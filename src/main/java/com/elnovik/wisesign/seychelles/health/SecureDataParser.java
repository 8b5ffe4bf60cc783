/*
 * Parses a JSON response into the list of SecureData held by the result model's data field,
 * returning an empty list when parsing fails.
 */
package com.elnovik.wisesign.seychelles.health;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.elnovik.wisesign.seychelles.health.model.GetSecureDataResult;
import com.elnovik.wisesign.seychelles.health.model.SecureData;

import java.util.ArrayList;
import java.util.List;

public class SecureDataParser {

    public static List<SecureData> parseSecureData(@NonNull String jsonData) {
        try {
            Gson gson = new Gson();
            GetSecureDataResult getSecureDataResult = gson.fromJson(jsonData, GetSecureDataResult.class);
            // This can still return null when the JSON has no data field. An empty body makes the
            // result object null, and the dereference throws into the catch.
            return getSecureDataResult.data;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }
}
