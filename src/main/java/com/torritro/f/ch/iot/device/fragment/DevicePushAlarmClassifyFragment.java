/*
 * Holds the views of the alarm classification section of the push settings. onCreateView inflates
 * the layout without attaching it and binds the annotated public fields through ButterKnife, which
 * lets other code reach the switches and lists. onDestroyView releases the binding.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Alarm classification part of the push settings: its views, bound by the checked-in
 * DevicePushAlarmClassifyFragment_ViewBinding.
 */
public class DevicePushAlarmClassifyFragment extends Fragment {

    @BindView(R.id.sc_alarm_classify)
    public SwitchCompat sc_alarm_classify;
    @BindView(R.id.sc_warn_push)
    public SwitchCompat sc_warn_push;
    @BindView(R.id.rc_rule)
    public RecyclerView rc_rule;
    @BindView(R.id.lv_warn_rule)
    public ListView lv_warn_rule;
    @BindView(R.id.tv_add_more)
    public TextView tv_add_more;

    /**
     * Returned by ButterKnife.bind in onCreateView and used only to release that binding.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_push_alarm_classify, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, and each onCreateView makes a new binding, so a fragment
        // whose view is destroyed and rebuilt binds again.
        unbinder.unbind();
    }
}
