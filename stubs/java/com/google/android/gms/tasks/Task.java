// Stand-in for Google Play services Tasks com.google.android.gms.tasks.Task: an already finished task
// (the Play services stand-ins answer at once). Made with Tasks.forResult / Tasks.forException.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    /** Calls the listener at once, as the task is already complete. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
