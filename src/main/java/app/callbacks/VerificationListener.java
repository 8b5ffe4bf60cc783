/*
 * Callback for a screen's two ways out: move forward or go back.
 */
package app.callbacks;

public interface VerificationListener {
    void onProceed();
    void onBack();
}
