/*
 * Holds two public TextView references for a list row's views.
 */
package com.torritro.f.ch.lucky;

import android.widget.TextView;

public class ViewHolder {

    public TextView tv_phone;

    public TextView tv_prize;

}
