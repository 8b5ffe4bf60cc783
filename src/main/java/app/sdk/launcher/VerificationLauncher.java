/*
 * Starts a verification flow from a host activity. start packs the request, first result JSON,
 * options, activity and listener into a VerificationSession and copies the options and request
 * strings into the shared VerifyConfig. It then stores the session in DataStore and opens one of
 * two verification activities, chosen by the open_webview option.
 */
package app.sdk.launcher;

import android.app.Activity;
import android.content.Intent;

import app.callbacks.DataListener;
import app.fragments.DataStore;
import app.session.VerificationSession;
import app.dallefen.launcher.config.ConfigHolder;
import app.dallefen.launcher.config.VerifyConfig;

import com.shutipro.sdk.activities.ShuftiVerifyActivity;
import com.shutipro.sdk.activities.ShuftiVerifyActivityOnsite;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationLauncher
{

    private static VerificationLauncher instance;
    /*
    This class is for starting the Verification Process.
    To use this SDK call getInstance() and then start().
    Example :
    VerificationLauncher.getInstance().start(REQUEST,RESULT,OPTIONS,Activity,CALLBACK);

    */

    public static VerificationLauncher getInstance()
    {

        // Builds a new launcher on every call, replacing the stored one; the launcher keeps no
        // state of its own, so each start is independent.
        VerificationLauncher.instance = new VerificationLauncher();

        return VerificationLauncher.instance;

    }


    //Starting Verification Process.
    public void start(final JSONObject request, JSONObject firstJson, JSONObject options, Activity activity, DataListener listener)
    {


        VerificationSession session = new VerificationSession();

        session.setRequestJson(request);

        session.setResultJson(firstJson);


        /*
         *  Fall back to default options when none are given.
         *
         * */
        if (options == null || options.length() == 0)
        {
            try
            {
                // Null or empty options are replaced by all three flags set to false, so the later
                // reads of captureEnabled and open_webview succeed.
                JSONObject jEmpty = new JSONObject();
                jEmpty.put("open_webview", false);
                jEmpty.put("asyncRequest", false);
                jEmpty.put("captureEnabled", false);

                options = jEmpty;


            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        session.setExtraJson(options);

        session.setActivity(activity);

        session.setListener(listener);

        // By default it should be false
        session.setFinished(false);

        VerifyConfig config = ConfigHolder.shared;

        config.setOptionsJson(options.toString());

        // request must not be null here, since its toString is called.
        config.setRequestJson(request.toString());


        try
        {

            // Options given without a boolean captureEnabled make getBoolean throw; the exception
            // is caught and finished stays false.
            session.setFinished(options.getBoolean("captureEnabled"));

        } catch (JSONException e)
        {
            e.printStackTrace();
        }


        if (session.getExtraJson().has("open_webview"))
        {


            try
            {
                // getString turns a boolean into its text, so an empty value only comes from an
                // empty string option; that case opens the standard activity.
                String value = session.getExtraJson().getString("open_webview");
                if (value.length() == 0)
                {


                    // Starting Verification Activitiy

                    DataStore.getInstance().put("key_data", session);
                    Intent intent = new Intent(activity, ShuftiVerifyActivity.class);
                    activity.startActivity(intent);

                } else
                {


                    // Starting Verification Activitiy

                    boolean value1 = session.getExtraJson().getBoolean("open_webview");
                    // getBoolean also accepts the strings "true" and "false"; any other text
                    // throws, is caught below, and no activity is started.
                    if (value1)
                    {

                        // The session is stored before startActivity, under "key_datas" for the
                        // onsite activity and "key_data" for the standard one.
                        DataStore.getInstance().put("key_datas", session);
                        Intent intent = new Intent(activity, ShuftiVerifyActivityOnsite.class);
                        activity.startActivity(intent);
                    } else
                    {

                        DataStore.getInstance().put("key_data", session);
                        Intent intent = new Intent(activity, ShuftiVerifyActivity.class);
                        activity.startActivity(intent);
                    }

                }

            } catch (JSONException e)
            {
                e.printStackTrace();

            }


        } else
        {

            // Without an open_webview key the standard activity is used.
            DataStore.getInstance().put("key_data", session);
            activity.startActivity(new Intent(activity, ShuftiVerifyActivity.class));

        }



    }
}
