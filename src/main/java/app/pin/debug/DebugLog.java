package app.pin.debug;

import com.elnovik.wisesign.seychelles.utils.log.Logger;

/**
 * Debug logging of the secure-data requests, handed on to the app's Logger.
 */
public class DebugLog {

    public static void log(String tag, String message) {
        Logger.logDebug(tag, message);
    }
}
