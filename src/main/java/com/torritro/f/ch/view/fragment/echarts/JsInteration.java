/*
 * Holds one progress dialog, built from the given context with a fixed "querying data" message;
 * showToast shows it and disToast dismisses it.
 */
package com.torritro.f.ch.view.fragment.echarts;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * js 与android 的 交互
 */

public class JsInteration {
    private Context mContext;
    private ProgressDialog progressDialog;

    /**
     * 构造方法
     * @param context
     */
    public JsInteration(Context context) {
        this.mContext = context;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("查询数据中...");

    }

    public  void disToast(){
        progressDialog.dismiss();
    }
    public  void showToast(){
        progressDialog.show();
    }

}
