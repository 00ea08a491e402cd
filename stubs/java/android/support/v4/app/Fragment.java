// Stand-in for the support library's android.support.v4.app.Fragment (support-v4 is not served here).
// Glide 3.7 names it in its with(...) overloads; the app uses androidx fragments, so no instance exists.
package android.support.v4.app;

public class Fragment {
}
