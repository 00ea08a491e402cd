package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Passes the Back key to the visible fragments that implement {@link BackPressListener}, innermost last.
 */
public class BackPressHelper {

    /** True when a visible fragment of {@code activity} consumed the press. */
    public static boolean handle(FragmentActivity activity) {
        return handle(activity.getSupportFragmentManager().getFragments());
    }

    /** True when a visible child fragment of {@code fragment} consumed the press. */
    public static boolean handleBackPress(Fragment fragment) {
        return handle(fragment.getChildFragmentManager().getFragments());
    }

    private static boolean handle(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible() && fragment instanceof BackPressListener
                    && ((BackPressListener) fragment).interceptBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
