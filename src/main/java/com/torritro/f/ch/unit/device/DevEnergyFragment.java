/*
 * Shows a device's web page in a WebView, or in its place a tier tip when the locally stored auth
 * level is below the level the device's authority map demands. getInstance and withDevice put the
 * device into the arguments, onCreate reads it back, and onCreateView chooses between the two
 * views. Subclasses change only authorityKey and pageUrl to reuse the same gate for another page.
 */
package com.torritro.f.ch.unit.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;

/**
 * Energy tab of the old device detail: the device's energy page in a WebView (the page coldstorage
 * EnergyActivity shows), or the tier tip when the stored auth level is below the device's ENERGY
 * level.
 */
public class DevEnergyFragment extends Fragment {

    private DeviceBean device;

    public static Fragment getInstance(DeviceBean device) {
        return withDevice(new DevEnergyFragment(), device);
    }

    /**
     * Shared with subclasses so that each factory stores the device under the "device" key that
     * onCreate reads.
     */
    static Fragment withDevice(Fragment fragment, DeviceBean device) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through withDevice.
        device = (DeviceBean) getArguments().getSerializable("device");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_web_old, container, false);
        LinearLayout linVipExpired = view.findViewById(R.id.linVipExpired);
        TextView tv_vip_tip = view.findViewById(R.id.tv_vip_tip);
        WebView webView = view.findViewById(R.id.webview_request);
        SharedPreferences sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        int authLevel = sp.getInt("authLevel", 0);
        Integer feature = device.getAuthorityMap() == null ? null : device.getAuthorityMap().get(authorityKey());
        // A missing map or key counts as level 0, so any stored level of 0 or more passes.
        int required = feature == null ? 0 : feature;
        if (authLevel < required) {
            linVipExpired.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            // Level 3 is named Professional, 2 Advanced and anything else Standard; for example,
            // required 2 with stored 1 shows the Advanced tip.
            String vipType = required == 3 ? "Professional" : required == 2 ? "Advanced" : "Standard";
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), vipType));
        } else {
            linVipExpired.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            // JavaScript is on for the portal page while local file access stays off.
            webView.getSettings().setAllowFileAccess(false);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(pageUrl(device, sp));
        }
        return view;
    }

    /** The authority whose tier the page needs. */
    protected String authorityKey() {
        return "ENERGY";
    }

    protected String pageUrl(DeviceBean device, SharedPreferences sp) {
        return "http://www.device-portal.example/deviceDataAction.do?method=energy&device.id="
                + device.getId() + "&view=phone";
    }
}
