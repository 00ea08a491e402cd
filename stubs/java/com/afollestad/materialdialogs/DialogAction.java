// Stand-in for material-dialogs 0.9.x com.afollestad.materialdialogs.DialogAction (its served build needs
// the old support library): which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
