/*
 * Callback that delivers a typed result or reports that the operation was cancelled.
 */
package app.callback;

public interface CancellableCallback<T> {
    void onResult(T result);
    void onCancel();
}
