/*
 * Publishes a value or an error value, with the type chosen per call.
 */
package app.callback;

public interface ValueNotifier {
    <T> void publish(T r);

    <T> void publishError(T r);
}
