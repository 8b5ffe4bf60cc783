/*
 * Stand-in for the Twitter sign-in and posting service the share screen talks to. Nothing goes over
 * the network: sign-in accepts any non-empty user name and password and hands back a session
 * (access token, secret and screen name); a post made with a session this stand-in issued is
 * recorded in memory, not sent, and can be read back with getPostedTexts. Posts over 280
 * characters and posts without a valid session are refused, as the service does.
 */
package com.twitter.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TwitterServiceStandIn {

    public static final int MAX_POST_LENGTH = 280;

    private static final List<String> POSTED = new ArrayList<>();

    private final String consumerKey;

    public TwitterServiceStandIn(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public static class Session {
        public final String accessToken;
        public final String accessSecret;
        public final String screenName;

        Session(String accessToken, String accessSecret, String screenName) {
            this.accessToken = accessToken;
            this.accessSecret = accessSecret;
            this.screenName = screenName;
        }
    }

    public Session signIn(String userName, String password) throws IOException {
        if (userName == null || userName.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new IOException("Wrong user name or password");
        }
        String token = UUID.randomUUID().toString();
        String name = userName.trim();
        return new Session(token, secretOf(token), name.startsWith("@") ? name.substring(1) : name);
    }

    /** The secret that goes with a token this stand-in issued for this consumer key. */
    private String secretOf(String accessToken) {
        return UUID.nameUUIDFromBytes((consumerKey + ":" + accessToken).getBytes()).toString();
    }

    /** Records the post; returns its id. */
    public String post(String accessToken, String accessSecret, String imagePath, String text) throws IOException {
        if (accessToken == null || !secretOf(accessToken).equals(accessSecret)) {
            throw new IOException("Invalid or expired token");
        }
        if (text == null || text.trim().isEmpty()) {
            throw new IOException("Missing status text");
        }
        if (text.length() > MAX_POST_LENGTH) {
            throw new IOException("Status is over " + MAX_POST_LENGTH + " characters");
        }
        synchronized (POSTED) {
            POSTED.add(imagePath == null || imagePath.isEmpty() ? text : text + " [" + imagePath + "]");
            return String.valueOf(POSTED.size());
        }
    }

    public static List<String> getPostedTexts() {
        synchronized (POSTED) {
            return Collections.unmodifiableList(new ArrayList<>(POSTED));
        }
    }
}
