/*
 * A PopupWindow whose position is computed at show time from stored settings. showAsDropDown uses
 * placement, xOffset and gravity; showAtAnchorView turns the vertical and horizontal gravity
 * constants into offsets from the anchor's bottom-left corner. Both need the popup's size:
 * contentWidth and contentHeight use the constructor's width or height when positive, and
 * otherwise measure the content view without limits. The setters only store values, so they take
 * effect on the next show call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup of actions next to a view (a list row's share/subscribe/delete menu, a "more" menu).
 * It closes on a tap outside. Below the anchor by default (setPlacement), moved sideways by
 * setXOffset and aligned by setGravity; showAtAnchorView places it by the vertical and
 * horizontal gravities instead.
 */
public class ActionPopup extends PopupWindow {

    /**
     * Values for setPlacement; any value other than PLACEMENT_ABOVE shows the popup below the
     * anchor.
     */
    public static final int PLACEMENT_BELOW = 1;
    public static final int PLACEMENT_ABOVE = 2;

    /** Vertical gravities of showAtAnchorView. */
    public static final int VERTICAL_CENTER = 0, ABOVE = 1, BELOW = 2, ALIGN_TOP = 3, ALIGN_BOTTOM = 4;
    /** Horizontal gravities of showAtAnchorView. */
    public static final int HORIZONTAL_CENTER = 0, LEFT = 1, RIGHT = 2, ALIGN_LEFT = 3, ALIGN_RIGHT = 4;

    private int placement = PLACEMENT_BELOW;
    private int gravity = Gravity.START;
    private int xOffset;
    /**
     * Together with ALIGN_LEFT this puts the popup's top-left at the anchor's bottom-left, the
     * same spot a plain drop-down uses.
     */
    private int verticalGravity = BELOW;
    private int horizontalGravity = ALIGN_LEFT;

    public ActionPopup(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
        // Focusable lets it take key events such as Back, and with outside touches allowed a tap
        // outside the popup closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setPlacement(int placement) {
        this.placement = placement;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setVerticalGravity(int verticalGravity) {
        this.verticalGravity = verticalGravity;
    }

    public void setHorizontalGravity(int horizontalGravity) {
        this.horizontalGravity = horizontalGravity;
    }

    @Override
    public void showAsDropDown(View anchor) {
        int yOffset = 0;
        if (placement == PLACEMENT_ABOVE) {
            // Moves it up by the anchor's height plus its own, so its bottom meets the anchor's
            // top; e.g. anchor 48 and popup 200 give yOffset -248.
            yOffset = -(anchor.getHeight() + contentHeight());
        }
        // gravity picks the anchor edge the popup aligns with horizontally, START by default.
        super.showAsDropDown(anchor, xOffset, yOffset, gravity);
    }

    /** Shows the popup beside the anchor as the vertical and horizontal gravities say. */
    public void showAtAnchorView(View anchor) {
        // x and y are offsets from the anchor's bottom-left corner, where showAsDropDown starts.
        int width = contentWidth();
        int height = contentHeight();
        int x;
        switch (horizontalGravity) {
            // LEFT puts the popup's right edge at the anchor's left edge.
            case LEFT: x = -width; break;
            case RIGHT: x = anchor.getWidth(); break;
            case ALIGN_RIGHT: x = anchor.getWidth() - width; break;
            // Centres the two horizontally; e.g. anchor 300 and popup 120 wide give x = 90.
            case HORIZONTAL_CENTER: x = (anchor.getWidth() - width) / 2; break;
            default: x = 0; break;
        }
        int y;
        switch (verticalGravity) {
            // ABOVE puts the popup's bottom at the anchor's top; e.g. anchor 48 and popup 200 tall
            // give -248.
            case ABOVE: y = -(anchor.getHeight() + height); break;
            case ALIGN_TOP: y = -anchor.getHeight(); break;
            case ALIGN_BOTTOM: y = -height; break;
            // Levels the centres; e.g. anchor 48 and popup 200 give -124, so the popup spans from
            // 124 above to 76 below the anchor's bottom, centred at 24 above it, the anchor's
            // centre.
            case VERTICAL_CENTER: y = -(anchor.getHeight() + height) / 2; break;
            // BELOW, and any unknown value, shows the popup right under the anchor.
            default: y = 0; break;
        }
        // xOffset is still added here, and NO_GRAVITY measures x from the anchor's left edge.
        super.showAsDropDown(anchor, x + xOffset, y, Gravity.NO_GRAVITY);
    }

    private int contentWidth() {
        // A positive width is a fixed pixel size and is used as is; WRAP_CONTENT and MATCH_PARENT
        // are negative, so the content is measured instead.
        if (getWidth() > 0) return getWidth();
        measureContent();
        // Without a content view the width counts as 0, so only the anchor's size sets the
        // position.
        return getContentView() == null ? 0 : getContentView().getMeasuredWidth();
    }

    private int contentHeight() {
        if (getHeight() > 0) return getHeight();
        measureContent();
        return getContentView() == null ? 0 : getContentView().getMeasuredHeight();
    }

    private void measureContent() {
        View content = getContentView();
        if (content != null) {
            // Unlimited specs let the content report its natural size rather than one clipped by a
            // parent.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(unspecified, unspecified);
        }
    }
}
