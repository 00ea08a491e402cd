// Stand-in for the support library's android.support.v4.app.FragmentActivity (support-v4 is not served here).
// Glide 3.7 names it in its with(...) overloads; the app's activities are androidx ones, so no instance exists.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
