/*
 * Callback invoked with a typed result, on success only.
 */
package app.callback;

public interface SuccessCallback<T> {
    void onSuccess(T result);
}
