/*
 * Global mutable limits: a 10,000 ms timeout and a 20,000,000-byte size cap.
 */
package app.config;

public class Limits {

    public static  int timeoutMillis =  10 * 1000;

    public static  int maxSizeBytes = 20000000;

}
