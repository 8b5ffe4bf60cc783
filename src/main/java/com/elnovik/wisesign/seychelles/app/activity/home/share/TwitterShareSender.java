/*
 * Shares on Twitter by opening TwitterShareActivity with the post text prefilled: the content,
 * followed by the link when one is given. contacts and accessToken are not used; the share screen
 * signs in itself when no account is linked.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class TwitterShareSender implements ShareHandler {

    private final Activity activity;

    public TwitterShareSender(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(String imageUrl, String content, String contacts, String accessToken) {
        String message = content == null ? "" : content;
        if (!TextUtils.isEmpty(imageUrl)) {
            message = TextUtils.isEmpty(message) ? imageUrl : message + " " + imageUrl;
        }
        Intent data = new Intent();
        data.putExtra("CON_KEY_MSG", message);
        TwitterShareActivity.launch(activity, data);
    }
}
