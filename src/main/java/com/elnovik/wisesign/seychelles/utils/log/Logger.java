package com.elnovik.wisesign.seychelles.utils.log;

// Logging is disabled; these methods do nothing.
public class Logger {

	public static void logError(String tag, String message) {
	}

	public static void logDebug(String tag, String message) {
	}

	public static void logVerbose(String tag, String message) {
	}
}
