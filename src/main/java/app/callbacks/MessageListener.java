/*
 * Callback that receives a single text message from the code that calls it.
 */
package app.callbacks;

public interface MessageListener {
    void onMessage(String message);
}
