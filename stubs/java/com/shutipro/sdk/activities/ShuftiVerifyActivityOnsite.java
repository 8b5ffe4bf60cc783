/*
 * Stand-in for the Shufti Pro SDK's on-site host activity: the launcher starts it only when "open_webview" is
 * true (the app never sets that). It runs the same capture flow as ShuftiVerifyActivity, with the session the
 * launcher stored under "key_datas".
 */
package com.shutipro.sdk.activities;

public class ShuftiVerifyActivityOnsite extends ShuftiVerifyActivity {

    @Override
    protected String sessionKey() {
        return "key_datas";
    }
}
