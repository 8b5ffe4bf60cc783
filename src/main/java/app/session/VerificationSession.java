/*
 * Holds the data of one verification run: the request, result and extra JSON objects, a completion
 * flag, the activity and a listener meant to receive data as a string map. It only stores and
 * returns these values; no method here calls the listener or reads the activity. The activity has
 * a setter but no getter.
 */
package app.session;

import android.app.Activity;

import app.callbacks.DataListener;

import org.json.JSONObject;

public class VerificationSession {

    private JSONObject requestJson;
    private JSONObject resultJson;
    private JSONObject extraJson;
    private DataListener listener;
    private Activity activity;
    /**
     * Starts false and changes only through setFinished.
     */
    private boolean finished = false;

    public JSONObject getResultJson() {
        return resultJson;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public JSONObject getRequestJson() {
        return requestJson;
    }

    public DataListener getListener() {
        return listener;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setResultJson(JSONObject resultJson) {
        this.resultJson = resultJson;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public void setRequestJson(JSONObject requestJson) {
        this.requestJson = requestJson;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }
}
