/*
 * Shows a read-only summary of a stopped logger's saved settings. getInstance stores a
 * LoggerStopData in the fragment arguments, and onCreate reads it back into loggerStopData.
 * onCreateView inflates the layout, calls initView to bind every widget to a field, then calls
 * initData to fill those widgets from loggerStopData, so initView must run first. The alarm area
 * has three layouts, chosen by the alarm type: hidden, multi-level with up to five temperature
 * rows and two humidity rows, or a two-row layout. onResume and onPause mark the start and end of
 * an analytics page visit under one shared label.
 */
package com.torritro.f.ch.bleLogger.data.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.view.base.BaseFragment;

public class ConfigFragmentNew extends BaseFragment {
	/**
	 * Each view field stays null until initView runs in onCreateView, and initData reads them
	 * directly, so no field may be used before the view is created.
	 */
	private LinearLayout ll_logger_config_name;
	private TextView tv_logger_config_name;
	private LinearLayout ll_logger_config_interval;
	private TextView tv_logger_config_interval;
	private TextView tv_logger_config_duration;
	private LinearLayout ll_logger_config_timeZone;
	private TextView tv_logger_config_timeZone;
	private LinearLayout ll_logger_config_unit;
	private TextView tv_logger_config_unit;
	private LinearLayout ll_logger_config_startType;
	private TextView tv_logger_config_startType;
	private LinearLayout ll_logger_config_startDelay;
	private TextView tv_logger_config_startDelay;
	private Switch switch_logger_config_cycle;
	private Switch switch_logger_config_mulsw;
	private LinearLayout ll_logger_config_password;
	private TextView tv_logger_config_password;
	private LinearLayout ll_logger_config_alarmType;
	private TextView tv_logger_config_alarmType;
	private LinearLayout ll_logger_config_alarm;
	private LinearLayout ll_logger_config_temp_h3;
	private CheckBox cb_temp_h3;
	private TextView tv_temp_h3_name;
	private TextView tv_temp_h3;
	private TextView tv_temp_delay_h3;
	private TextView tv_temp_type_h3;
	private LinearLayout ll_logger_config_temp_h2;
	private CheckBox cb_temp_h2;
	private TextView tv_temp_h2_name;
	private TextView tv_temp_h2;
	private TextView tv_temp_delay_h2;
	private TextView tv_temp_type_h2;
	private LinearLayout ll_logger_config_temp_h1;
	private TextView tv_temp_h1_name;
	private CheckBox cb_temp_h1;
	private TextView tv_temp_h1;
	private TextView tv_temp_delay_h1;
	private TextView tv_temp_type_h1;
	private LinearLayout ll_logger_config_temp_l1;
	private TextView tv_temp_l1_name;
	private CheckBox cb_temp_l1;
	private TextView tv_temp_l1;
	private TextView tv_temp_delay_l1;
	private TextView tv_temp_type_l1;
	private LinearLayout ll_logger_config_temp_l2;
	private CheckBox cb_temp_l2;
	private TextView tv_temp_l2_name;
	private TextView tv_temp_l2;
	private TextView tv_temp_delay_l2;
	private TextView tv_temp_type_l2;

	private View v_hum_divider;
	private LinearLayout ll_logger_config_hum_h1;
	private CheckBox cb_hum_h1;
	private TextView tv_hum_h1_name;
	private TextView tv_hum_h1;
	private TextView tv_hum_delay_h1;
	private TextView tv_hum_type_h1;
	private LinearLayout ll_logger_config_hum_l1;
	private CheckBox cb_hum_l1;
	private TextView tv_hum_l1_name;
	private TextView tv_hum_l1;
	private TextView tv_hum_delay_l1;
	private TextView tv_hum_type_l1;

	/**
	 * This is the only data source for the screen, set once in onCreate from the "loggerStopData"
	 * argument; every value initData shows comes from it.
	 */
	private LoggerStopData loggerStopData;

	/**
	 * The key "loggerStopData" must match the one read in onCreate. Storing the object in the
	 * arguments Bundle rather than a field lets the framework give it back when it recreates the
	 * fragment.
	 */
	public static ConfigFragmentNew getInstance(LoggerStopData loggerStopData) {
		ConfigFragmentNew configFragmentNew = new ConfigFragmentNew();
		Bundle args = new Bundle();
		args.putSerializable("loggerStopData", loggerStopData);
		configFragmentNew.setArguments(args);
		return configFragmentNew;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has no null check on getArguments(), so the fragment must be built through
		// getInstance; a plain constructor leaves the arguments null and this line throws.
		loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No parent is passed to inflate, so the view comes back unattached and the framework adds
		// it to the container after this method returns.
		View view = inflater.inflate(R.layout.fragment_logger_config_new, null);
		// initView must come before initData, because initData calls setText and setVisibility on
		// fields that only initView assigns.
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		// The logger name is trimmed of leading and trailing whitespace before display; every
		// other string is shown exactly as stored.
		tv_logger_config_name.setText(loggerStopData.getLoggerName().trim());

		String loggerInterval = loggerStopData.getLoggerInterval();
		tv_logger_config_interval.setText(loggerInterval);

		// 获取记录时长
		int intInterval = ConfigIntervalUtil.getIntInterval(getActivity(), loggerInterval);
		// The product is computed in int and only then widened to long, so it stays exact only
		// while intInterval is at most 134217. For example, an interval that converts to 10 gives
		// 10 * 16000 = 160000, which is passed on for formatting.
		long duration = intInterval * 16000;
		tv_logger_config_duration.setText(DateUtils.getConfigDurationTimeDifference(getActivity(), duration));

		tv_logger_config_timeZone.setText(loggerStopData.getTimeZone());
		tv_logger_config_unit.setText(loggerStopData.getUnit());

		int startType = loggerStopData.getStartType();
		// A start type of 0 uses fixed strings for both the start type and the start delay, so the
		// stored delay is never read in this case.
		if (startType == 0) {
			tv_logger_config_startType.setText(getString(R.string.logger_start_no_delay));
			// Types 1 and 2+ show the stored delay, and any value other than 0 or 1 gets the third
			// label.
			tv_logger_config_startDelay.setText(getString(R.string.logger_config_start_no_delay));
		} else if (startType == 1) {
			tv_logger_config_startType.setText(getString(R.string.content_button_press));
			tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
		} else {
			tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
			tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
		}

		// These switches only mirror the stored flags; initView has made them non-clickable, so
		// the user cannot change them.
		switch_logger_config_cycle.setChecked(loggerStopData.isLogCycle());
		switch_logger_config_mulsw.setChecked(loggerStopData.isLogMulSw());

		// The password row appears only when the flag is exactly 1. Any other value hides the
		// whole row, and the stored password is never read.
		if (loggerStopData.getPasswordFlag() == 1) {
			tv_logger_config_password.setText(loggerStopData.getPassword());
		} else {
			ll_logger_config_password.setVisibility(View.GONE);
		}

		String alarmType = loggerStopData.getAlarmType();
		tv_logger_config_alarmType.setText(alarmType);

		// 报警信息
		if (alarmType.equals(getString(R.string.logger_no_alarm))) {
			// Only the outer alarm container is hidden, and the rows inside it are not touched. No
			// limit getters are read in this case.
			ll_logger_config_alarm.setVisibility(View.GONE);
		} else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) { // 多级报警
			String high3TempLimit = loggerStopData.getHigh3TempLimit();
			// A limit containing "--" anywhere counts as unset. Its row stays visible but is
			// greyed out through setAlarmUnable, its checkbox is not checked here, and its delay
			// and type are never read.
			if (high3TempLimit.contains("--")) {
				setAlarmUnable(cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
			} else {
				tv_temp_h3.setText(high3TempLimit);
				// Only limits that are set get a checked box, next to the value, delay and type
				// filled from the matching getters.
				cb_temp_h3.setChecked(true);
				String high3TempLimitDelay = loggerStopData.getHigh3TempLimitDelay();
				tv_temp_delay_h3.setText(high3TempLimitDelay);
				String high3TempLimitType = loggerStopData.getHigh3TempLimitType();
				tv_temp_type_h3.setText(high3TempLimitType);
			}

			// The high-2 limit follows the same rule as high-3: "--" greys the row, and any other
			// value fills the value, delay and type and checks the box.
			String high2TempLimit = loggerStopData.getHigh2TempLimit();
			if (high2TempLimit.contains("--")) {
				setAlarmUnable(cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
			} else {
				tv_temp_h2.setText(high2TempLimit);
				cb_temp_h2.setChecked(true);
				String high2TempLimitDelay = loggerStopData.getHigh2TempLimitDelay();
				tv_temp_delay_h2.setText(high2TempLimitDelay);
				String high2TempLimitType = loggerStopData.getHigh2TempLimitType();
				tv_temp_type_h2.setText(high2TempLimitType);
			}

			// This high-1 handling is the same code as in the two-row branch below, so a change to
			// one copy should be made to the other.
			String high1TempLimit = loggerStopData.getHigh1TempLimit();
			if (high1TempLimit.contains("--")) {
				setAlarmUnable(cb_temp_h1, tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1);
			} else {
				tv_temp_h1.setText(high1TempLimit);
				cb_temp_h1.setChecked(true);
				String high1TempLimitDelay = loggerStopData.getHigh1TempLimitDelay();
				tv_temp_delay_h1.setText(high1TempLimitDelay);
				String high1TempLimitType = loggerStopData.getHigh1TempLimitType();
				tv_temp_type_h1.setText(high1TempLimitType);
			}

			// The low limits follow the same "--" test, so each of the five temperature rows is
			// decided on its own.
			String low1TempLimit = loggerStopData.getLow1TempLimit();
			if (low1TempLimit.contains("--")) {
				setAlarmUnable(cb_temp_l1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1);
			} else {
				tv_temp_l1.setText(low1TempLimit);
				cb_temp_l1.setChecked(true);
				String low1TempLimitDelay = loggerStopData.getLow1TempLimitDelay();
				tv_temp_delay_l1.setText(low1TempLimitDelay);
				String low1TempLimitType = loggerStopData.getLow1TempLimitType();
				tv_temp_type_l1.setText(low1TempLimitType);
			}

			// The low-2 row exists only in the multi-level layout; the two-row branch hides it.
			String low2TempLimit = loggerStopData.getLow2TempLimit();
			if (low2TempLimit.contains("--")) {
				setAlarmUnable(cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
			} else {
				tv_temp_l2.setText(low2TempLimit);
				cb_temp_l2.setChecked(true);
				String low2TempLimitDelay = loggerStopData.getLow2TempLimitDelay();
				tv_temp_delay_l2.setText(low2TempLimitDelay);
				String low2TempLimitType = loggerStopData.getLow2TempLimitType();
				tv_temp_type_l2.setText(low2TempLimitType);
			}

			// Humidity rows are filled only for logger types that LoggerTypeUtil reports as
			// humidity devices. For other types, the divider and both humidity rows are hidden.
			if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
				String high1HumLimit = loggerStopData.getHigh1HumLimit();
				// Humidity limits use the same "--" rule as the temperature limits, with their own
				// delay and type getters.
				if (high1HumLimit.contains("--")) {
					setAlarmUnable(cb_hum_h1, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
				} else {
					tv_hum_h1.setText(high1HumLimit);
					cb_hum_h1.setChecked(true);
					String high1HumLimitDelay = loggerStopData.getHigh1HumLimitDelay();
					tv_hum_delay_h1.setText(high1HumLimitDelay);
					String high1HumLimitType = loggerStopData.getHigh1HumLimitType();
					tv_hum_type_h1.setText(high1HumLimitType);
				}

				String low1HumLimit = loggerStopData.getLow1HumLimit();
				if (low1HumLimit.contains("--")) {
					setAlarmUnable(cb_hum_l1, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
				} else {
					tv_hum_l1.setText(low1HumLimit);
					cb_hum_l1.setChecked(true);
					String low1HumLimitDelay = loggerStopData.getLow1HumLimitDelay();
					tv_hum_delay_l1.setText(low1HumLimitDelay);
					String low1HumLimitType = loggerStopData.getLow1HumLimitType();
					tv_hum_type_l1.setText(low1HumLimitType);
				}
			} else {
				// The divider is hidden together with both humidity rows, so no separator is left
				// over when no humidity rows follow it.
				v_hum_divider.setVisibility(View.GONE);
				ll_logger_config_hum_h1.setVisibility(View.GONE);
				ll_logger_config_hum_l1.setVisibility(View.GONE);
			}

		} else {
			// Here only the high-1 and low-1 temperature rows stay visible. The high-3, high-2 and
			// low-2 rows, the humidity divider and both humidity rows are hidden before any limit
			// is read.
			ll_logger_config_temp_h3.setVisibility(View.GONE);
			ll_logger_config_temp_h2.setVisibility(View.GONE);
			ll_logger_config_temp_l2.setVisibility(View.GONE);
			v_hum_divider.setVisibility(View.GONE);
			ll_logger_config_hum_h1.setVisibility(View.GONE);
			ll_logger_config_hum_l1.setVisibility(View.GONE);

			// The same "--" rule applies, so a two-row setting with an unset high limit still
			// shows that row greyed out.
			String high1TempLimit = loggerStopData.getHigh1TempLimit();
			if (high1TempLimit.contains("--")) {
				setAlarmUnable(cb_temp_h1, tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1);
			} else {
				tv_temp_h1.setText(high1TempLimit);
				cb_temp_h1.setChecked(true);
				String high1TempLimitDelay = loggerStopData.getHigh1TempLimitDelay();
				tv_temp_delay_h1.setText(high1TempLimitDelay);
				String high1TempLimitType = loggerStopData.getHigh1TempLimitType();
				tv_temp_type_h1.setText(high1TempLimitType);
			}

			String low1TempLimit = loggerStopData.getLow1TempLimit();
			if (low1TempLimit.contains("--")) {
				setAlarmUnable(cb_temp_l1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1);
			} else {
				tv_temp_l1.setText(low1TempLimit);
				cb_temp_l1.setChecked(true);
				String low1TempLimitDelay = loggerStopData.getLow1TempLimitDelay();
				tv_temp_delay_l1.setText(low1TempLimitDelay);
				String low1TempLimitType = loggerStopData.getLow1TempLimitType();
				tv_temp_type_l1.setText(low1TempLimitType);
			}
		}
	}

	/**
	 * Binds each widget by its resource id. Each cast must match the widget type declared in the
	 * layout, or a ClassCastException is thrown here.
	 */
	private void initView(View view) {
		ll_logger_config_name = (LinearLayout) view.findViewById(R.id.ll_logger_config_name);
		tv_logger_config_name = (TextView) view.findViewById(R.id.tv_logger_config_name);
		ll_logger_config_interval = (LinearLayout) view.findViewById(R.id.ll_logger_config_interval);
		tv_logger_config_interval = (TextView) view.findViewById(R.id.tv_logger_config_interval);
		tv_logger_config_duration = (TextView) view.findViewById(R.id.tv_logger_config_duration);

		ll_logger_config_timeZone = (LinearLayout) view.findViewById(R.id.ll_logger_config_timeZone);
		tv_logger_config_timeZone = (TextView) view.findViewById(R.id.tv_logger_config_timeZone);
		ll_logger_config_unit = (LinearLayout) view.findViewById(R.id.ll_logger_config_unit);
		tv_logger_config_unit = (TextView) view.findViewById(R.id.tv_logger_config_unit);
		ll_logger_config_startType = (LinearLayout) view.findViewById(R.id.ll_logger_config_startType);
		tv_logger_config_startType = (TextView) view.findViewById(R.id.tv_logger_config_startType);
		ll_logger_config_startDelay = (LinearLayout) view.findViewById(R.id.ll_logger_config_startDelay);
		tv_logger_config_startDelay = (TextView) view.findViewById(R.id.tv_logger_config_startDelay);
		switch_logger_config_cycle = (Switch) view.findViewById(R.id.switch_logger_config_cycle);
		// Every switch and checkbox is made non-clickable as soon as it is bound, which keeps the
		// screen display-only even though initData later sets their checked state.
		switch_logger_config_cycle.setClickable(false);
		switch_logger_config_mulsw = (Switch) view.findViewById(R.id.switch_logger_config_mulsw);
		switch_logger_config_mulsw.setClickable(false);
		ll_logger_config_password = (LinearLayout) view.findViewById(R.id.ll_logger_config_password);
		tv_logger_config_password = (TextView) view.findViewById(R.id.tv_logger_config_password);
		ll_logger_config_alarmType = (LinearLayout) view.findViewById(R.id.ll_logger_config_alarmType);
		tv_logger_config_alarmType = (TextView) view.findViewById(R.id.tv_logger_config_alarmType);
		ll_logger_config_alarm = (LinearLayout) view.findViewById(R.id.ll_logger_config_alarm);

		ll_logger_config_temp_h3 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_h3);
		cb_temp_h3 = (CheckBox) view.findViewById(R.id.cb_temp_h3);
		cb_temp_h3.setClickable(false);
		tv_temp_h3_name = (TextView) view.findViewById(R.id.tv_temp_h3_name);
		tv_temp_h3 = (TextView) view.findViewById(R.id.tv_temp_h3);
		tv_temp_delay_h3 = (TextView) view.findViewById(R.id.tv_temp_delay_h3);
		tv_temp_type_h3 = (TextView) view.findViewById(R.id.tv_temp_type_h3);
		ll_logger_config_temp_h2 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_h2);
		cb_temp_h2 = (CheckBox) view.findViewById(R.id.cb_temp_h2);
		cb_temp_h2.setClickable(false);
		tv_temp_h2_name = (TextView) view.findViewById(R.id.tv_temp_h2_name);
		tv_temp_h2 = (TextView) view.findViewById(R.id.tv_temp_h2);
		tv_temp_delay_h2 = (TextView) view.findViewById(R.id.tv_temp_delay_h2);
		tv_temp_type_h2 = (TextView) view.findViewById(R.id.tv_temp_type_h2);
		ll_logger_config_temp_h1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_h1);
		tv_temp_h1_name = (TextView) view.findViewById(R.id.tv_temp_h1_name);
		cb_temp_h1 = (CheckBox) view.findViewById(R.id.cb_temp_h1);
		cb_temp_h1.setClickable(false);
		tv_temp_h1 = (TextView) view.findViewById(R.id.tv_temp_h1);
		tv_temp_delay_h1 = (TextView) view.findViewById(R.id.tv_temp_delay_h1);
		tv_temp_type_h1 = (TextView) view.findViewById(R.id.tv_temp_type_h1);
		ll_logger_config_temp_l1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_l1);
		tv_temp_l1_name = (TextView) view.findViewById(R.id.tv_temp_l1_name);
		cb_temp_l1 = (CheckBox) view.findViewById(R.id.cb_temp_l1);
		cb_temp_l1.setClickable(false);
		tv_temp_l1 = (TextView) view.findViewById(R.id.tv_temp_l1);
		tv_temp_delay_l1 = (TextView) view.findViewById(R.id.tv_temp_delay_l1);
		tv_temp_type_l1 = (TextView) view.findViewById(R.id.tv_temp_type_l1);
		ll_logger_config_temp_l2 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_l2);
		cb_temp_l2 = (CheckBox) view.findViewById(R.id.cb_temp_l2);
		cb_temp_l2.setClickable(false);
		tv_temp_l2_name = (TextView) view.findViewById(R.id.tv_temp_l2_name);
		tv_temp_l2 = (TextView) view.findViewById(R.id.tv_temp_l2);
		tv_temp_delay_l2 = (TextView) view.findViewById(R.id.tv_temp_delay_l2);
		tv_temp_type_l2 = (TextView) view.findViewById(R.id.tv_temp_type_l2);

		// The divider is kept as a plain View because initData only changes its visibility.
		v_hum_divider = view.findViewById(R.id.v_hum_divider);
		ll_logger_config_hum_h1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_hum_h1);
		cb_hum_h1 = (CheckBox) view.findViewById(R.id.cb_hum_h1);
		cb_hum_h1.setClickable(false);
		tv_hum_h1_name = (TextView) view.findViewById(R.id.tv_hum_h1_name);
		tv_hum_h1 = (TextView) view.findViewById(R.id.tv_hum_h1);
		tv_hum_delay_h1 = (TextView) view.findViewById(R.id.tv_hum_delay_h1);
		tv_hum_type_h1 = (TextView) view.findViewById(R.id.tv_hum_type_h1);
		ll_logger_config_hum_l1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_hum_l1);
		cb_hum_l1 = (CheckBox) view.findViewById(R.id.cb_hum_l1);
		cb_hum_l1.setClickable(false);
		tv_hum_l1_name = (TextView) view.findViewById(R.id.tv_hum_l1_name);
		tv_hum_l1 = (TextView) view.findViewById(R.id.tv_hum_l1);
		tv_hum_delay_l1 = (TextView) view.findViewById(R.id.tv_hum_delay_l1);
		tv_hum_type_l1 = (TextView) view.findViewById(R.id.tv_hum_type_l1);
	}

	/**
	 * Marks one alarm row as unset by disabling all five of its views and turning the four text
	 * views grey. It does not change any text, so those views keep whatever text they already had.
	 */
	private void setAlarmUnable(CheckBox checkBox, TextView tv_name, TextView tv_value, TextView tv_delay, TextView tv_type) {
		checkBox.setEnabled(false);
		tv_name.setEnabled(false);
		// The grey color is looked up again for each view, so all four text views always share the
		// same resource color.
		tv_name.setTextColor(getResources().getColor(R.color.gray));
		tv_value.setEnabled(false);
		tv_value.setTextColor(getResources().getColor(R.color.gray));
		tv_delay.setEnabled(false);
		tv_delay.setTextColor(getResources().getColor(R.color.gray));
		tv_type.setEnabled(false);
		tv_type.setTextColor(getResources().getColor(R.color.gray));
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page label must be exactly the same as the one in onResume so that the analytics
		// library can match the end of the visit with its start.
		MobclickAgent.onPageEnd("蓝牙记录仪-参数详情");
	}

	@Override
	public void onResume() {
		super.onResume();
		// A page start is recorded each time the fragment resumes, and the matching onPause call
		// closes it, so one visit is counted per resume and pause pair.
		MobclickAgent.onPageStart("蓝牙记录仪-参数详情");
	}
}
