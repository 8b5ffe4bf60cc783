package app.log;

import android.content.Context;

import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.wisekey.lib.wisebox.security.model.LogError;

/**
 * Debug logging of the request layer, handed on to the app's Logger.
 */
public class DebugLog {

    public static void debug(String tag, String message) {
        Logger.logDebug(tag, message);
    }

    public static void reportError(Context context, LogError logError) {
        Logger.logError("RequestError", String.valueOf(logError));
    }
}
