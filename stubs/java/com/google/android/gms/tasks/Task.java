// Stand-in for Google Play services' com.google.android.gms.tasks.Task: an already finished task (made by
// Tasks.forResult / Tasks.forException) whose listeners are called at once.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
