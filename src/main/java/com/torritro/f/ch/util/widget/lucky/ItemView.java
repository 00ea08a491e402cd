/*
 * Common contract for a panel item that can be shown focused or unfocused.
 */
package com.torritro.f.ch.util.widget.lucky;

public interface ItemView {
    void setFocus(boolean focus);
}
