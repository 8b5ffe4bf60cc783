/*
 * Listener with success and failure callbacks, both carrying a value of type T.
 */
package app.callback;

public interface ResultListener<T> {
    void onSuccess(T result);

    void onFailure(T resultM);
}
