/*
 * Contract for a channel that shares content given an image, text, contacts and an access token.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.share;

public interface ShareHandler {
	public void share(String imageUrl, String content, String contacts, String accessToken);
}
