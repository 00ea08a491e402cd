// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (the served AAR needs
// play-services-basement, whose resources aapt cannot take).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
