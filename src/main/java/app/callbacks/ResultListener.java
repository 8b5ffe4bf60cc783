/*
 * Callback that receives a single text result once it is available.
 */
package app.callbacks;

public interface ResultListener {
    void onResult(String result);
}
