/*
 * Stand-in for Play services' Task: the members the callers use (a listener for completion, success,
 * result and exception).
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    /** The listener is called on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();
}
