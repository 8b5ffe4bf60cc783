/*
 * Maps a ShareType to a new ShareHandler bound to the given activity, and returns null when the
 * matching case creates no handler.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.share;

import android.app.Activity;

public class ShareFactory {

    public static enum ShareType {
        Facebook, Twitter, Email
    }
    
    /**
     * Every call builds a fresh handler; callers should check the result for null before calling
     * share.
     */
    public static ShareHandler create(Activity activity, ShareType shareType){
        ShareHandler shareHandler = null;
        switch(shareType){
        case Facebook:
            
            break;
        case Twitter:
            shareHandler = new TwitterShareSender(activity);
            break;
        case Email:
            shareHandler = new EmailSharer(activity);//E-mail
            break;
        }
        return shareHandler;
    }
}
