/*
 * Butter Knife binding for the recharge activity: the constructor looks up thirteen views in a
 * root view and stores each in the activity's package-visible field of the same name, and unbind()
 * later sets those same fields back to null. The one-argument constructor uses the activity
 * window's decor view as that root, so the layout must already be set when binding runs. unbind()
 * may be called only once per binding.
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

public class RechargeServiceActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind() sets this to null to mark the binding as
   * cleared.
   */
  private RechargeServiceActivity target;

  public RechargeServiceActivity_ViewBinding(RechargeServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: if an id is absent from source, or its view is not of the given
   * class, Butter Knife throws, and the quoted field name appears in the message.
   */
  public RechargeServiceActivity_ViewBinding(RechargeServiceActivity target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_service_name = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tv_service_name'", TextView.class);
    target.tv_service_expire = Utils.findRequiredViewAsType(source, R.id.tv_service_expire, "field 'tv_service_expire'", TextView.class);
    target.ll_voice = Utils.findRequiredViewAsType(source, R.id.ll_voice, "field 'll_voice'", LinearLayout.class);
    target.tv_voice_count = Utils.findRequiredViewAsType(source, R.id.tv_voice_count, "field 'tv_voice_count'", TextView.class);
    target.tv_sms_count = Utils.findRequiredViewAsType(source, R.id.tv_sms_count, "field 'tv_sms_count'", TextView.class);
    target.rcv_set_meal = Utils.findRequiredViewAsType(source, R.id.rcv_set_meal, "field 'rcv_set_meal'", RecyclerView.class);
    target.rl_pay_paypal = Utils.findRequiredViewAsType(source, R.id.rl_pay_paypal, "field 'rl_pay_paypal'", RelativeLayout.class);
    target.iv_paypal_select = Utils.findRequiredViewAsType(source, R.id.iv_paypal_select, "field 'iv_paypal_select'", ImageView.class);
    target.rl_pay_google = Utils.findRequiredViewAsType(source, R.id.rl_pay_google, "field 'rl_pay_google'", RelativeLayout.class);
    target.iv_google_select = Utils.findRequiredViewAsType(source, R.id.iv_google_select, "field 'iv_google_select'", ImageView.class);
    target.btn_recharge = Utils.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
    // v_line is bound as a plain View, so no type check is made for it.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
  }

  @Override
  public void unbind() {
    RechargeServiceActivity target = this.target;
    // A second unbind() call finds target already null and fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree.
    target.nav_bar = null;
    target.tv_service_name = null;
    target.tv_service_expire = null;
    target.ll_voice = null;
    target.tv_voice_count = null;
    target.tv_sms_count = null;
    target.rcv_set_meal = null;
    target.rl_pay_paypal = null;
    target.iv_paypal_select = null;
    target.rl_pay_google = null;
    target.iv_google_select = null;
    target.btn_recharge = null;
    target.v_line = null;
  }
}
