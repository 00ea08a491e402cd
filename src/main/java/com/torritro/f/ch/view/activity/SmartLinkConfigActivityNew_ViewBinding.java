/*
 * Fills the activity's bound fields from a root view: the single-argument constructor uses the
 * window's decor view. Each view is found by id under that root and cast to the field's type by
 * ButterKnife's findRequiredViewAsType; the quoted field name labels the error ButterKnife raises
 * when the view is missing. unbind nulls the same thirteen fields and can succeed only once.
 */
package com.torritro.f.ch.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.internal.Utils;

/**
 * Copies the views of the activity's layout into its @BindView fields (what ButterKnife.bind looks
 * up by name), and unbind() later clears them.
 */
public class SmartLinkConfigActivityNew_ViewBinding implements Unbinder {

    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private SmartLinkConfigActivityNew target;

    public SmartLinkConfigActivityNew_ViewBinding(SmartLinkConfigActivityNew target) {
        // The decor view holds the layout only after setContentView, so the binding must be
        // created after it.
        this(target, target.getWindow().getDecorView());
    }

    public SmartLinkConfigActivityNew_ViewBinding(SmartLinkConfigActivityNew target, View source) {
        this.target = target;

        // Ids and field names do not always match, e.g. mSsidEditText comes from R.id.mSsidText
        // and mPasswordEditText from R.id.mPasswordText.
        target.mNav = Utils.findRequiredViewAsType(source, R.id.mNav, "field 'mNav'", NavigationBar.class);
        target.mSsidEditText = Utils.findRequiredViewAsType(source, R.id.mSsidText, "field 'mSsidEditText'", ClearableEditText.class);
        target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.mPasswordText, "field 'mPasswordEditText'", ClearableEditText.class);
        target.mStartButton = Utils.findRequiredViewAsType(source, R.id.mStartButton, "field 'mStartButton'", AppCompatButton.class);
        target.tv_wifi_tip = Utils.findRequiredViewAsType(source, R.id.tv_wifi_tip, "field 'tv_wifi_tip'", TextView.class);
        target.sc_ble_config = Utils.findRequiredViewAsType(source, R.id.sc_ble_config, "field 'sc_ble_config'", SwitchCompat.class);
        target.ll_auto_get_ip = Utils.findRequiredViewAsType(source, R.id.ll_auto_get_ip, "field 'll_auto_get_ip'", LinearLayout.class);
        target.sc_auto_get_ip = Utils.findRequiredViewAsType(source, R.id.sc_auto_get_ip, "field 'sc_auto_get_ip'", SwitchCompat.class);
        target.ll_manual_set_ip = Utils.findRequiredViewAsType(source, R.id.ll_manual_set_ip, "field 'll_manual_set_ip'", LinearLayout.class);
        target.et_ip = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'et_ip'", AppCompatEditText.class);
        target.et_subnet_mask = Utils.findRequiredViewAsType(source, R.id.et_subnet_mask, "field 'et_subnet_mask'", AppCompatEditText.class);
        target.et_gateway_address = Utils.findRequiredViewAsType(source, R.id.et_gateway_address, "field 'et_gateway_address'", AppCompatEditText.class);
        target.et_dns_address = Utils.findRequiredViewAsType(source, R.id.et_dns_address, "field 'et_dns_address'", AppCompatEditText.class);
    }

    @Override
    public void unbind() {
        SmartLinkConfigActivityNew target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped first, so this binding no longer holds the activity.
        this.target = null;

        // After unbind every bound field reads null, so activity code that runs later must not use
        // them.
        target.mNav = null;
        target.mSsidEditText = null;
        target.mPasswordEditText = null;
        target.mStartButton = null;
        target.tv_wifi_tip = null;
        target.sc_ble_config = null;
        target.ll_auto_get_ip = null;
        target.sc_auto_get_ip = null;
        target.ll_manual_set_ip = null;
        target.et_ip = null;
        target.et_subnet_mask = null;
        target.et_gateway_address = null;
        target.et_dns_address = null;
    }
}
