/*
 * Binds a list of DeviceBean rows to list item views, reusing each inflated row through a
 * ViewHolder stored in the view's tag. Each bind fills in the name and type, up to four probe
 * readings formatted by setProbeValue, a level badge, a Wi-Fi or SIM icon, an alarm marker and the
 * online or offline style. The charge view is set to GONE, but its click listener still starts a
 * two-request chain: getDevice fetches fresh device details, then getServiceFeeList fetches fee
 * options and opens RechargeActivityOld. The progress dialog from addLoad opens before the first
 * request, stays open between the two requests, and is closed by removeLoad when the chain ends.
 */
package com.torritro.f.ch.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.util.DateUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DeviceListAdapterOld extends BaseAdapter {
	private static final String TAG = DeviceListAdapterOld.class.getSimpleName();

	private LayoutInflater inflater;

	/**
	 * The caller's list is stored by reference, not copied, so rows always read its current
	 * contents.
	 */
	private List<DeviceBean> list;

	/**
	 * Each addLoad call replaces this reference, and removeLoad only cancels the dialog this field
	 * currently holds.
	 */
	private CustomProgressDialog progressDialog;

	private Context mContext;

	public DeviceListAdapterOld(Context context, List<DeviceBean> list) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return null == this.list ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// The list is indexed directly, so this needs a non-null list and a position inside its
		// range.
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up only once. A recycled row gets
		// its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.device_list_item_old, null);
			holder.ll_device = convertView
					.findViewById(R.id.ll_device);
			holder.device_name = convertView
					.findViewById(R.id.device_name);
			holder.tv_device_type = convertView
					.findViewById(R.id.tv_device_type);
			holder.iv_service_type = convertView
					.findViewById(R.id.iv_service_type);
			holder.tv_charge = convertView
					.findViewById(R.id.tv_charge);
			holder.iv_sim = convertView
					.findViewById(R.id.iv_sim);
			holder.iv_sim_or_wifi = convertView
					.findViewById(R.id.iv_sim_or_wifi);
			holder.state = convertView.findViewById(R.id.state);
			holder.alarm = convertView.findViewById(R.id.alarm);
			holder.ll_probe_detail = convertView
					.findViewById(R.id.ll_probe_detail);
			holder.ll_probe1 = convertView.findViewById(R.id.ll_probe1);
			holder.probe1_value = convertView
					.findViewById(R.id.probe1_value);
			holder.ll_probe2 = convertView.findViewById(R.id.ll_probe2);
			holder.probe2_value = convertView
					.findViewById(R.id.probe2_value);
			holder.ll_probe3 = convertView.findViewById(R.id.ll_probe3);
			holder.probe3_value = convertView
					.findViewById(R.id.probe3_value);
			holder.ll_probe4 = convertView.findViewById(R.id.ll_probe4);
			holder.probe4_value = convertView
					.findViewById(R.id.probe4_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view is set again on each bind, because a recycled row still shows whatever the
		// previous device left in it.
		final DeviceBean bean = this.list.get(position);
		holder.device_name.setText(bean.getName());
		holder.tv_device_type.setText(bean.getType());
		int probeCount = bean.getProbeCount();
		if (probeCount > 0) {
			// All four probe rows are hidden before the switch, so a recycled row does not keep
			// probes from a device that had more of them.
			holder.ll_probe_detail.setVisibility(View.VISIBLE);
			holder.ll_probe1.setVisibility(View.GONE);
			holder.ll_probe2.setVisibility(View.GONE);
			holder.ll_probe3.setVisibility(View.GONE);
			holder.ll_probe4.setVisibility(View.GONE);
			ProbeBean[] pbs = bean.getProbes();
			// Only the first min(probeCount, 4) probes are shown, so a count of 6 shows pbs[0] to
			// pbs[3]. A count above 8 falls to default and leaves the detail container visible but
			// empty. The probes array must hold at least that many entries.
			switch (probeCount) {
			case 1:
				// 1个探头，显示探头1
				holder.ll_probe1.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[0], holder.probe1_value);
				break;
			case 2:
				// 2个探头，显示探头1和探头2
				holder.ll_probe2.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[1], holder.probe2_value);
				holder.ll_probe1.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[0], holder.probe1_value);
				break;
			case 3:
				// 3个探头，显示探头1、探头2和探头3
				holder.ll_probe3.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[2], holder.probe3_value);
				holder.ll_probe2.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[1], holder.probe2_value);
				holder.ll_probe1.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[0], holder.probe1_value);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// 4、5、6、7、8个探头，显示探头1、探头2、探头3和探头4
				holder.ll_probe4.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[3], holder.probe4_value);
				holder.ll_probe3.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[2], holder.probe3_value);
				holder.ll_probe2.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[1], holder.probe2_value);
				holder.ll_probe1.setVisibility(View.VISIBLE);
				setProbeValue(bean, pbs[0], holder.probe1_value);
				break;
			default:
				break;
			}
		} else {
			holder.ll_probe_detail.setVisibility(View.GONE);
		}
		// Badge rule: vipLevel 1, 2 or 3 picks the icon, and any other value hides it. When
		// authLevel differs from vipLevel, the expired variant is used. For example, auth 2 with
		// vip 3 shows ic_svip_expired, and auth 3 with vip 3 shows ic_svip.
		holder.iv_service_type.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int bean_service = bean.getAuthLevel();
		int service = bean.getVipLevel();
		if (bean_service != service) {
			holder.iv_service_type.setVisibility(View.VISIBLE);
			if (service == 3) {
				holder.iv_service_type.setImageResource(R.mipmap.ic_svip_expired);
			} else if (service == 2) {
				holder.iv_service_type.setImageResource(R.mipmap.ic_v2_expired);
			} else if (service == 1) {
				holder.iv_service_type.setImageResource(R.mipmap.ic_v1_expired);
			} else {
				holder.iv_service_type.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.iv_service_type.setVisibility(View.VISIBLE);
			if (service == 3) {
				holder.iv_service_type.setImageResource(R.mipmap.ic_svip);
			} else if (service == 2) {
				holder.iv_service_type.setImageResource(R.mipmap.ic_v2);
			} else if (service == 1) {
				holder.iv_service_type.setImageResource(R.mipmap.ic_v1);
			} else {
				holder.iv_service_type.setVisibility(View.INVISIBLE);
			}
		}
		// Wi-Fi devices never show the SIM status icon. SIM devices show it only when they have an
		// ICCID.
		if (bean.isWifi()) {
			holder.iv_sim.setVisibility(View.INVISIBLE);
			holder.iv_sim_or_wifi
					.setImageResource(R.drawable.ic_device_wifi_online_4);
		} else {
			holder.iv_sim_or_wifi
					.setImageResource(R.drawable.ic_device_sim_online_4);

			if (TextUtils.isEmpty(bean.getSimIccid())) {
				holder.iv_sim.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_sim.setVisibility(View.VISIBLE);

				// When SIM state is 0 and a pay-month count exists, a positive count shows the
				// active icon and 0 or less shows expired. Otherwise the expiry time is formatted
				// and passed to DateUtil.compare_date, and only a result of 1 shows the active
				// icon. A null expiry also shows expired.
				if (bean.getSimState() == 0 && bean.getSimPayMonth() != null) {
					if (bean.getSimPayMonth() > 0) {
						holder.iv_sim.setImageResource(R.mipmap.ic_sim);
					} else {
						holder.iv_sim
								.setImageResource(R.mipmap.ic_sim_expired);
					}
				} else {
					if (bean.getSimExpiredTime() != null) {
						String sim_expire = DateUtils.formatDate1(bean.getSimExpiredTime().time,
								"yyyy-MM-dd HH:mm:ss");
						int isExpire = DateUtil
								.compare_date(sim_expire);
						if (isExpire == 1) {
							holder.iv_sim.setImageResource(R.mipmap.ic_sim);
						} else {
							holder.iv_sim
									.setImageResource(R.mipmap.ic_sim_expired);
						}
					} else {
						holder.iv_sim.setImageResource(R.mipmap.ic_sim_expired);
					}
				}
			}
		}
		if (bean.getAlarm() > 0) {
			holder.alarm.setVisibility(View.VISIBLE);
		} else {
			holder.alarm.setVisibility(View.INVISIBLE);
		}
		// This block has to run after the badge, SIM and alarm blocks. When offline, it dims the
		// row to 30% alpha and hides all those icons, whatever was chosen above. When online, it
		// keeps them and clears the status text.
		if (bean.isOnline()) {
			holder.ll_device.setAlpha(1f);
			holder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
			holder.state
					.setBackground(mContext.getResources().getDrawable(R.color.transparent));
			holder.state.setTextColor(mContext.getResources().getColor(
					R.color.green));
			holder.state.setText("");
		} else {
			holder.ll_device.setAlpha(0.3f);
			holder.iv_service_type.setVisibility(View.INVISIBLE);
			holder.iv_sim.setVisibility(View.INVISIBLE);
			holder.alarm.setVisibility(View.INVISIBLE);
			holder.iv_sim_or_wifi.setVisibility(View.INVISIBLE);
			holder.state.setBackground(mContext.getResources().getDrawable(
					R.drawable.logger_status_shape_gray1));
			holder.state.setTextColor(mContext.getResources().getColor(
					R.color.device_text));
			holder.state.setText(mContext.getResources().getString(
					R.string.offline));
		}
		
		// The listener is attached again on every bind, so a recycled row's click always uses the
		// device now bound to it.
		holder.tv_charge.setVisibility(View.GONE);
        holder.tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDevice(bean);
            }
        });

		return convertView;
	}

	/**
	 * Formats one probe reading into view. A "%RH" value containing "-" becomes "0". State 0 or 5
	 * shows "closed" and 255 shows "error". States 3/7 (red) and 2/6 (orange) show value plus
	 * unit. Any other state shows "---" when the device has no last data time, or a time of 0 or
	 * less, and otherwise the value plus unit. An empty value shows "error". For example, type
	 * "%RH", value "-1.2", state 1 and a positive last time give "0%RH".
	 */
	public static void setProbeValue(DeviceBean item, ProbeBean bean, TextView view) {
		String value = bean.getCurrentValue();
		String type = bean.getType();
		if(!TextUtils.isEmpty(type) && type.equals("%RH") && !TextUtils.isEmpty(value) && value.contains("-")){
			value = "0";
		}
		int state = bean.getState();
		// The theme text color is set first, so a recycled view does not keep the red or orange of
		// an earlier reading.
		if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
			view.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
		} else {
			view.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
		}
		if (state == 0 || state == 5) {
			view.setText(R.string.probe_closed);
		} else if (state == 255) {
			view.setText(R.string.probe_error);
		} else if (state == 3 || state == 7) {
			view.setTextColor(Color.RED);
			if(value!=null&& value.length()!=0) {
				view.setText(value + type);
			}else {
				view.setText(R.string.probe_error);
			}
		} else if (state == 2 || state == 6) {
			view.setTextColor(0xFFFF8200);// 橙色
			if(value!=null&& value.length()!=0) {
				view.setText(value + type);
			}else {
				view.setText(R.string.probe_error);
			}

		} else {
			if (item.getLastDataTime() == null
					|| item.getLastDataTime().time <= 0) {
				view.setText("---");
			} else {
				if(value!=null&& value.length()!=0) {
					view.setText(value + type);
				}else {
					view.setText(R.string.probe_error);
				}
			}
		}
	}

	/**
	 * Caches each row's child views, found once at inflate time, so rebinding skips the view
	 * lookups.
	 */
	public class ViewHolder {
		public LinearLayout ll_device;
		public TextView device_name;
		public TextView tv_device_type;
		public AppCompatImageView iv_service_type;
		public TextView tv_charge;
		public AppCompatImageView iv_sim;
		public AppCompatImageView iv_sim_or_wifi;
		public TextView state;
		public TextView alarm;
		public LinearLayout ll_probe_detail;
		public LinearLayout ll_probe1;
		public TextView probe1_value;
		public LinearLayout ll_probe2;
		public TextView probe2_value;
		public LinearLayout ll_probe3;
		public TextView probe3_value;
		public LinearLayout ll_probe4;
		public TextView probe4_value;
	}

	/**
	 * Creates a new dialog on every call. Touching outside it does not dismiss it, so it stays
	 * until removeLoad runs.
	 */
	public void addLoad() {
		progressDialog = CustomProgressDialog.createDialog((mContext));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog has been created or the current one is already closed.
	 */
	public void removeLoad() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * First step of the charge flow: requests the device by id and type, and opens the dialog just
	 * before sending.
	 */
	private void getDevice(final DeviceBean bean) {
        Map<String, String> params = new HashMap<>();
        params.clear();
        params.put("id", String.valueOf(bean.getId()));
        params.put("type", bean.getType());

        OkHttpHelper core = OkHttpHelper.getInstance(mContext);
        APIActionOld.getDevice(mContext, core, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // On a failed response the dialog closes first. A string result of "login" opens
                // LoginActivity with CLEAR_TOP. An empty or any other string shows the
                // server-error toast, and a non-string result shows nothing.
                if (!model.isSuccess()) {
                    removeLoad();
                    if (model.getResult() instanceof String) {
                        String msg = (String) model.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(msg)) {
                                Intent intent_login = new Intent(mContext, LoginActivity.class);
                                intent_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent_login);
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // The generic result is serialized back to JSON and parsed as a DeviceBean. A
                    // null parse ends the chain with the dialog closed. Otherwise the dialog stays
                    // open for the second request.
                    DeviceBean beanInfo = JsonUtils.fromJson(JsonUtils.toJson(model.getResult()), DeviceBean.class);
                    if (beanInfo == null) {
                        removeLoad();
                        return;
                    }
                    getServiceFeeList(beanInfo);
                }
            }

            @Override
            public void onError(Response response, int responseCode, Exception e) {
                removeLoad();
            }
        });
    }

	/**
	 * Second step: asks for fee options using the guid and sub id of the freshly fetched device.
	 * Its onRequestBefore is empty, so the dialog from getDevice stays the only one showing.
	 */
	private void getServiceFeeList(final DeviceBean beanInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceGuid", beanInfo.getGuid());
        params.put("deviceSubid", String.valueOf(beanInfo.getSubuid()));

        OkHttpHelper core = OkHttpHelper.getInstance(mContext);
        APIActionOld.getServiceFeeListNew(mContext, core, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result){
                // The dialog is closed before the result is checked, so every success outcome ends
                // the loading state.
                removeLoad();
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!model.isSuccess()) {
                    if (model.getResult() instanceof String) {
                        String msg = (String) model.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(msg)) {
                                Intent intent_login = new Intent(mContext, LoginActivity.class);
                                intent_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent_login);
                            } else {
                                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // The TypeToken captures the full List<ServiceFeeVosBean> type, which a plain
                    // class literal cannot express, so the parser knows what element type to
                    // build.
                    Type listType11 = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    List<ServiceFeeVosBean> serviceFeeVosBeans = (List<ServiceFeeVosBean>) JsonUtils.fromJson(JsonUtils.toJson(model.getResult()), listType11);
                    // A null list ends the flow silently, with the dialog already closed.
                    if (serviceFeeVosBeans == null) {
                        return;
                    }
                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device", beanInfo);
                    intent.putExtra("chooseServiceType", beanInfo.getServiceType());
                    // The cast needs the parsed list's runtime class to implement Serializable for
                    // it to travel as an intent extra.
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(Response response, int responseCode, Exception e) {
                removeLoad();
            }
        });
    }
}
