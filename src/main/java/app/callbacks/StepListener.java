/*
 * Callback that is told when a step changes and when an action happens.
 */
package app.callbacks;

public interface StepListener {
    void onStepChanged(String step);
    void onAction(String action);
}
