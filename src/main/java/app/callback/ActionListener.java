/*
 * Callback for a primary and a secondary user action.
 */
package app.callback;

public interface ActionListener {
    void onPrimaryAction();

    void onSecondaryAction();
}
