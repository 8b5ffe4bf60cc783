/*
 * Callback that reports a state change with a message and returns the current state.
 */
package app.callbacks;

public interface StateCallback {
    void onStateChanged(int state, String mes);
    int getState();
}
