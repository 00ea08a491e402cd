/*
 * Connects each view field of DeviceServiceFragment to the view with the same id in the inflated
 * layout, and clears those fields on unbind. The constructor does every lookup at once and throws
 * if a view is missing or has another type. unbind nulls its target first, so a second call throws
 * IllegalStateException instead of touching stale fields.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class DeviceServiceFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binder fills. It becomes null after unbind, which is how a
   * repeated call is detected.
   */
  private DeviceServiceFragment target;

  public DeviceServiceFragment_ViewBinding(DeviceServiceFragment target, View source) {
    this.target = target;

    // The description string puts the field name into the exception message when the view is
    // absent or of the wrong class.
    target.ll_service_bg = Utils.findRequiredViewAsType(source, R.id.ll_service_bg, "field 'll_service_bg'", LinearLayout.class);
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.tv_device_guid = Utils.findRequiredViewAsType(source, R.id.tv_device_guid, "field 'tv_device_guid'", TextView.class);
    target.tv_device_service_name = Utils.findRequiredViewAsType(source, R.id.tv_device_service_name, "field 'tv_device_service_name'", TextView.class);
    target.tv_service_expire = Utils.findRequiredViewAsType(source, R.id.tv_service_expire, "field 'tv_service_expire'", TextView.class);
    target.ll_sim = Utils.findRequiredViewAsType(source, R.id.ll_sim, "field 'll_sim'", LinearLayout.class);
    target.tv_sim_expire = Utils.findRequiredViewAsType(source, R.id.tv_sim_expire, "field 'tv_sim_expire'", TextView.class);
    target.ll_voice = Utils.findRequiredViewAsType(source, R.id.ll_voice, "field 'll_voice'", LinearLayout.class);
    target.tv_voice_count = Utils.findRequiredViewAsType(source, R.id.tv_voice_count, "field 'tv_voice_count'", TextView.class);
    target.tv_sms_count = Utils.findRequiredViewAsType(source, R.id.tv_sms_count, "field 'tv_sms_count'", TextView.class);
    target.tv_buy_sms_voice = Utils.findRequiredViewAsType(source, R.id.tv_buy_sms_voice, "field 'tv_buy_sms_voice'", TextView.class);
    target.btn_subscribe = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'btn_subscribe'", Button.class);
    target.tv_gateway = Utils.findRequiredViewAsType(source, R.id.tv_gateway, "field 'tv_gateway'", TextView.class);
    target.ll_service_item_detail = Utils.findRequiredViewAsType(source, R.id.ll_service_item_detail, "field 'll_service_item_detail'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DeviceServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these references are dropped, the fragment no longer holds the old view tree.
    target.ll_service_bg = null;
    target.tv_device_name = null;
    target.tv_device_guid = null;
    target.tv_device_service_name = null;
    target.tv_service_expire = null;
    target.ll_sim = null;
    target.tv_sim_expire = null;
    target.ll_voice = null;
    target.tv_voice_count = null;
    target.tv_sms_count = null;
    target.tv_buy_sms_voice = null;
    target.btn_subscribe = null;
    target.tv_gateway = null;
    target.ll_service_item_detail = null;
    target.tabLayout = null;
    target.view_pager = null;
  }
}
