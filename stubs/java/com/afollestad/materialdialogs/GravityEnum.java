// Stand-in for material-dialogs 0.9.x com.afollestad.materialdialogs.GravityEnum (its served build needs
// the old support library): how a dialog's title, content or items are placed.
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    START,
    CENTER,
    END;

    public int getGravityInt() {
        switch (this) {
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            case END:
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }
}
