/*
 * Listener for progress messages and a signal that loading has finished.
 */
package app.callback;

public interface MessageListener {
    void onLoadingFinished();

    void onMessage(String message);
}
