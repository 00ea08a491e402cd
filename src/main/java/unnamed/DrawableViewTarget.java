/*
 * Contract for a view-backed target that holds a Drawable, accepts bounds and size, and reports
 * loading and ready state.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface DrawableViewTarget {
    void setDrawable( Drawable drawable );

    void setBounds( int left, int top, int right, int bottom );

    boolean isLoading();

    boolean isReady();

    View getView();

    Drawable getDrawable();

    void setSize( int width, int height );
}
