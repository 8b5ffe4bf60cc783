/*
 * Shares content by handing an email to EmailUtils.sendEmail with no recipient. The subject is the
 * default profile name followed by the share subject string, and the body joins the image path,
 * the content and an app-name sign-off.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.share;

import android.app.Activity;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;

import com.elnovik.wisesign.seychelles.utils.EmailUtils;

public class EmailSharer implements ShareHandler {

    Activity activity;

    public EmailSharer(Activity activity) {
        this.activity = activity;
    }

    private String getSenderName() {
        String senderInfo = "";
        if (activity != null) {
            senderInfo = activity.getString(R.string.profile_default_name);
        }
        return senderInfo;
    }

    /**
     * Body example: imagePath "p" and content "c" give "p c", three newlines, "-" plus the enjoy
     * string, a newline and the app name. contacts and accessToken are not used.
     */
    @Override
    public void share(String content, String imagePath, String contacts, String accessToken) {
        String name = getSenderName() + " ";
        String link = " " + content;
        String enjoy = "-" + VirtualTokenApplication.getInstance().getString(R.string.enjoy);
        String appName = VirtualTokenApplication.getInstance().getString(R.string.app_name_mine);
        EmailUtils.sendEmail(activity, null, name + activity.getString(R.string.share_enail_subject), imagePath + link + "\n\n\n" + enjoy + "\n" + appName);
    }
}
