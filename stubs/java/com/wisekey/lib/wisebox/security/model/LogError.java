/*
 * Stand-in for the outside security library's LogError: the six strings of one request error report
 * (where, message, kind, detail, time, user agent).
 */
package com.wisekey.lib.wisebox.security.model;

public class LogError {

    private final String source;
    private final String message;
    private final String type;
    private final String detail;
    private final String time;
    private final String userAgent;

    public LogError(String source, String message, String type, String detail, String time, String userAgent) {
        this.source = source;
        this.message = message;
        this.type = type;
        this.detail = detail;
        this.time = time;
        this.userAgent = userAgent;
    }

    @Override
    public String toString() {
        return "LogError{source=" + source + ", message=" + message + ", type=" + type
                + ", detail=" + detail + ", time=" + time + ", userAgent=" + userAgent + "}";
    }
}
