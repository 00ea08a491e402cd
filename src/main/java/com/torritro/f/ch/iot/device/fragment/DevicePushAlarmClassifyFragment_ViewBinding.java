/*
 * Binds DevicePushAlarmClassifyFragment's views: the constructor looks up two switches, a
 * RecyclerView, a ListView and a TextView in the source view by id and assigns them to the
 * target's fields. unbind then nulls those fields. findRequiredViewAsType throws if an id is
 * absent or its view has another type, with the quoted field name in the message.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class DevicePushAlarmClassifyFragment_ViewBinding implements Unbinder {
  private DevicePushAlarmClassifyFragment target;

  public DevicePushAlarmClassifyFragment_ViewBinding(DevicePushAlarmClassifyFragment target,
      View source) {
    this.target = target;

    target.sc_alarm_classify = Utils.findRequiredViewAsType(source, R.id.sc_alarm_classify, "field 'sc_alarm_classify'", SwitchCompat.class);
    target.sc_warn_push = Utils.findRequiredViewAsType(source, R.id.sc_warn_push, "field 'sc_warn_push'", SwitchCompat.class);
    target.rc_rule = Utils.findRequiredViewAsType(source, R.id.rc_rule, "field 'rc_rule'", RecyclerView.class);
    target.lv_warn_rule = Utils.findRequiredViewAsType(source, R.id.lv_warn_rule, "field 'lv_warn_rule'", ListView.class);
    target.tv_add_more = Utils.findRequiredViewAsType(source, R.id.tv_add_more, "field 'tv_add_more'", TextView.class);
  }

  @Override
  public void unbind() {
    DevicePushAlarmClassifyFragment target = this.target;
    // Clearing target makes a second unbind call throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sc_alarm_classify = null;
    target.sc_warn_push = null;
    target.rc_rule = null;
    target.lv_warn_rule = null;
    target.tv_add_more = null;
  }
}
