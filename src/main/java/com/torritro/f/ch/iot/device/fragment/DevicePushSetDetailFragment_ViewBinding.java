/*
 * Sets the view fields of a DevicePushSetDetailFragment from a view tree and clears them again.
 * The constructor looks up every id with Utils.findRequiredViewAsType, which fails with an
 * IllegalStateException naming the field if a view is missing or has the wrong type. unbind then
 * sets the same fields to null and drops its own reference to the fragment. The constructor and
 * unbind must name the same fields: a field bound in one but not cleared in the other keeps its
 * view after unbind.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritro.f.ch.R;

/**
 * Binds the push settings fragment's views by id, written like ButterKnife's generated bindings
 * (no annotation processor runs here). ButterKnife.bind(this, view) finds it by name.
 */
public class DevicePushSetDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the binding has already been
   * released.
   */
  private DevicePushSetDetailFragment target;

  /**
   * source must contain a view for every id below, or construction fails on the first one missing.
   */
  public DevicePushSetDetailFragment_ViewBinding(DevicePushSetDetailFragment target, View source) {
    this.target = target;

    // The string argument only names the field in the error raised when the lookup fails.
    target.tv_push_model_sms = Utils.findRequiredViewAsType(source, R.id.tv_push_model_sms, "field 'tv_push_model_sms'", TextView.class);
    target.tv_push_model_email = Utils.findRequiredViewAsType(source, R.id.tv_push_model_email, "field 'tv_push_model_email'", TextView.class);
    target.tv_push_model_weixin = Utils.findRequiredViewAsType(source, R.id.tv_push_model_weixin, "field 'tv_push_model_weixin'", TextView.class);
    target.tv_push_model_voice = Utils.findRequiredViewAsType(source, R.id.tv_push_model_voice, "field 'tv_push_model_voice'", TextView.class);
    target.tv_push_count = Utils.findRequiredViewAsType(source, R.id.tv_push_count, "field 'tv_push_count'", TextView.class);
    target.tv_push_interval = Utils.findRequiredViewAsType(source, R.id.tv_push_interval, "field 'tv_push_interval'", TextView.class);
    // The LinearLayout and Button fields are cast to those exact types, so the layout must declare
    // views of those classes or their subclasses.
    target.ll_alarm_time_range = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time_range, "field 'll_alarm_time_range'", LinearLayout.class);
    target.tv_alarm_push_start = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_start, "field 'tv_alarm_push_start'", TextView.class);
    target.tv_alarm_push_end = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_end, "field 'tv_alarm_push_end'", TextView.class);
    target.ll_alarm_time = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time, "field 'll_alarm_time'", LinearLayout.class);
    target.tv_alarm_time_1 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_1, "field 'tv_alarm_time_1'", TextView.class);
    target.tv_alarm_time_2 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_2, "field 'tv_alarm_time_2'", TextView.class);
    target.tv_alarm_time_3 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_3, "field 'tv_alarm_time_3'", TextView.class);
    target.tv_alarm_push_level = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_level, "field 'tv_alarm_push_level'", TextView.class);
    target.ll_single_user = Utils.findRequiredViewAsType(source, R.id.ll_single_user, "field 'll_single_user'", LinearLayout.class);
    target.tv_add_contact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'tv_add_contact'", TextView.class);
    target.ll_alarm_push_single = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_single, "field 'll_alarm_push_single'", LinearLayout.class);
    target.ll_alarm_push_level = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_level, "field 'll_alarm_push_level'", LinearLayout.class);
    target.btn_add_level = Utils.findRequiredViewAsType(source, R.id.btn_add_level, "field 'btn_add_level'", Button.class);
    target.btn_delete_level = Utils.findRequiredViewAsType(source, R.id.btn_delete_level, "field 'btn_delete_level'", Button.class);
    target.btn_use_all = Utils.findRequiredViewAsType(source, R.id.btn_use_all, "field 'btn_use_all'", Button.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.ll_alarm_push_multi = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_multi, "field 'll_alarm_push_multi'", LinearLayout.class);
    // The fragment's field types must accept the classes passed here, or this assignment does not
    // compile.
    target.tv_new_alarm_push_delay = Utils.findRequiredViewAsType(source, R.id.tv_new_alarm_push_delay, "field 'tv_new_alarm_push_delay'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second call to unbind throws instead of doing nothing.
    DevicePushSetDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding holds no reference to the fragment afterwards.
    this.target = null;

    // Setting each field to null lets the destroyed view tree be garbage-collected while the
    // fragment object lives on.
    target.tv_push_model_sms = null;
    target.tv_push_model_email = null;
    target.tv_push_model_weixin = null;
    target.tv_push_model_voice = null;
    target.tv_push_count = null;
    target.tv_push_interval = null;
    target.ll_alarm_time_range = null;
    target.tv_alarm_push_start = null;
    target.tv_alarm_push_end = null;
    target.ll_alarm_time = null;
    target.tv_alarm_time_1 = null;
    target.tv_alarm_time_2 = null;
    target.tv_alarm_time_3 = null;
    target.tv_alarm_push_level = null;
    target.ll_single_user = null;
    target.tv_add_contact = null;
    target.ll_alarm_push_single = null;
    target.ll_alarm_push_level = null;
    target.btn_add_level = null;
    target.btn_delete_level = null;
    target.btn_use_all = null;
    target.btn_save = null;
    target.ll_alarm_push_multi = null;
    target.tv_new_alarm_push_delay = null;
  }
}
