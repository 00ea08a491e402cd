/*
 * Lists every service item for one service level, marking each item with an "included" or
 * "excluded" icon. getInstance stores the level and a copy of the item list in the arguments
 * Bundle as Serializable values, and onCreate reads them back. The adapter then draws from those
 * values and uses isIncluded to test each item against the level's id.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceServiceItemListResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceLevelListResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the service tab: every service item, marked as included or not in this page's
 * service level.
 */
public class DeviceServiceItemFragment extends Fragment {

    /**
     * The level this page describes; its id decides each item's icon.
     */
    private DeviceServiceLevelListResponse.DataBean level;
    private List<DeviceServiceItemListResponse.DataBean> serviceItemList;

    public static DeviceServiceItemFragment getInstance(DeviceServiceLevelListResponse.DataBean level,
                                                        List<DeviceServiceItemListResponse.DataBean> serviceItemList) {
        DeviceServiceItemFragment fragment = new DeviceServiceItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("level", level);
        // new ArrayList makes a copy, so later changes to the caller's list do not reach this
        // page, and the value stored is an ArrayList whatever list type was passed in.
        bundle.putSerializable("serviceItemList", new ArrayList<>(serviceItemList));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = (DeviceServiceLevelListResponse.DataBean) getArguments().getSerializable("level");
        // An unchecked cast; the value is the ArrayList that getInstance stored.
        serviceItemList = (List<DeviceServiceItemListResponse.DataBean>) getArguments().getSerializable("serviceItemList");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_service_item, container, false);
        ListView lv_service_item = view.findViewById(R.id.lv_service_item);
        // A new adapter is set each time the view is created, reading the fields that onCreate
        // restored.
        lv_service_item.setAdapter(new ItemAdapter());
        return view;
    }

    /** Whether the item belongs to this page's level. */
    static boolean isIncluded(DeviceServiceItemListResponse.DataBean item, int levelId) {
        // A null levelIds list counts as not included; for example, levelIds [1, 3] with level id
        // 3 gives true.
        return item.getLevelIds() != null && item.getLevelIds().contains(levelId);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list shows no rows rather than throwing.
            return serviceItemList == null ? 0 : serviceItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return serviceItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against parent without attaching, so the row gets the list's layout
                // params.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_service_item, parent, false);
            }
            DeviceServiceItemListResponse.DataBean item = serviceItemList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(item.getItemName());
            ImageView iv_included = convertView.findViewById(R.id.iv_included);
            // The icon is set on every call because rows are recycled.
            iv_included.setImageResource(isIncluded(item, level.getLevelId()) ? R.drawable.ic_service_included : R.drawable.ic_service_excluded);
            return convertView;
        }
    }
}
