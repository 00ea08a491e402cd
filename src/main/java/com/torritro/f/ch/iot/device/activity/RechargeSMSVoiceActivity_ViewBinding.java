/*
 * Looks up views by resource id in an activity's layout, stores each in a field of the activity,
 * and later sets those fields back to null through the Butterknife Unbinder contract. A
 * constructor does all the lookups at once, and unbind must then be called at most once.
 */
package com.torritro.f.ch.iot.device.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

/**
 * Holds the activity until unbind, so one instance covers exactly one bind-and-clear cycle.
 */
public class RechargeSMSVoiceActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; null means the bindings were already cleared.
     */
    private RechargeSMSVoiceActivity target;

    /**
     * Uses the window's decor view as the search root, so views anywhere in the activity window
     * can be found; the content view must already be set.
     */
    public RechargeSMSVoiceActivity_ViewBinding(RechargeSMSVoiceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is absent from source or the found view is not of the given
     * class; the quoted string names the field in that error message.
     */
    public RechargeSMSVoiceActivity_ViewBinding(RechargeSMSVoiceActivity target, View source) {
        this.target = target;

        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.tv_service_name = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tv_service_name'", TextView.class);
        target.tv_service_expire = Utils.findRequiredViewAsType(source, R.id.tv_service_expire, "field 'tv_service_expire'", TextView.class);
        target.tv_voice_count = Utils.findRequiredViewAsType(source, R.id.tv_voice_count, "field 'tv_voice_count'", TextView.class);
        target.tv_sms_count = Utils.findRequiredViewAsType(source, R.id.tv_sms_count, "field 'tv_sms_count'", TextView.class);
        target.rcv_sms_meal = Utils.findRequiredViewAsType(source, R.id.rcv_sms_meal, "field 'rcv_sms_meal'", RecyclerView.class);
        target.ll_voice = Utils.findRequiredViewAsType(source, R.id.ll_voice, "field 'll_voice'", LinearLayout.class);
        target.rcv_voice_meal = Utils.findRequiredViewAsType(source, R.id.rcv_voice_meal, "field 'rcv_voice_meal'", RecyclerView.class);
        target.rl_pay_paypal = Utils.findRequiredViewAsType(source, R.id.rl_pay_paypal, "field 'rl_pay_paypal'", RelativeLayout.class);
        target.iv_paypal_select = Utils.findRequiredViewAsType(source, R.id.iv_paypal_select, "field 'iv_paypal_select'", ImageView.class);
        target.rl_pay_google = Utils.findRequiredViewAsType(source, R.id.rl_pay_google, "field 'rl_pay_google'", RelativeLayout.class);
        target.iv_google_select = Utils.findRequiredViewAsType(source, R.id.iv_google_select, "field 'iv_google_select'", ImageView.class);
        target.btn_recharge = Utils.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
        target.ll_country_code = Utils.findRequiredViewAsType(source, R.id.ll_country_code, "field 'll_country_code'", LinearLayout.class);
        target.tv_country_code = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tv_country_code'", TextView.class);
        // Lookup without a class check, as this field takes any View.
        target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
        target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    }

    @Override
    public void unbind() {
        RechargeSMSVoiceActivity target = this.target;
        // A second unbind call fails loudly instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references keeps the activity from holding views after unbinding; code
        // reading these fields afterwards sees null.
        target.nav_bar = null;
        target.tv_service_name = null;
        target.tv_service_expire = null;
        target.tv_voice_count = null;
        target.tv_sms_count = null;
        target.rcv_sms_meal = null;
        target.ll_voice = null;
        target.rcv_voice_meal = null;
        target.rl_pay_paypal = null;
        target.iv_paypal_select = null;
        target.rl_pay_google = null;
        target.iv_google_select = null;
        target.btn_recharge = null;
        target.ll_country_code = null;
        target.tv_country_code = null;
        target.v_line = null;
        target.iv_select = null;
    }
}
