/*
 * Keeps one list, dataList, that the adapter displays directly: onResume refills it from the
 * LoggerConfig DAO and switches between the list and the empty-state text, and the swipe delete
 * removes the entry from the database and then from dataList. initView, run from onCreate, creates
 * the DAO, list and adapter, so it must finish before onResume, which uses all three. Rows show
 * the template's device name and log interval separated by two spaces.
 */
package com.torritro.f.ch.bleLogger.config.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;


import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * Lists the saved configuration templates (name and interval). Swiping a row offers delete, and tapping a
 * row returns that LoggerConfig to the start form under "result".
 */
public class ConfigTemplateListActivity extends BaseActivity {
    private NavigationBar mNav;

    private SwipeMenuListView lv_config;
    /**
     * The same instance the adapter holds, so it is only cleared and refilled, never reassigned; a
     * new list would leave the adapter showing the old one.
     */
    private List<LoggerConfig> dataList;
    private CommonAdapter<LoggerConfig> configAdapter;
    private BaseDao<LoggerConfig, Integer> configDao;
    private TextView txtNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_list);
        // Must come before the first onResume, which reads dataList, configAdapter and configDao.
        initView();
    }

    /**
     * Adds nothing; the reload happens in onResume, which follows a restart.
     */
    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return to the screen, so templates saved while another screen was in
        // front appear here.
        getConfigList();
        configAdapter.notifyDataSetChanged();
        // An empty list, including one left empty by a failed query, shows txtNoData in place of
        // the list.
        if (dataList.size() > 0) {
            lv_config.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            lv_config.setVisibility(View.GONE);
        }

    }

    /**
     * Converts dp to pixels for this display; for example 60 dp at density 2.0 gives 120 px, and
     * the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void getConfigList() {
        try {
            // Cleared first so that repeated resumes do not add the templates twice.
            dataList.clear();
            List<LoggerConfig> list = new ArrayList<>();
            list = configDao.queryAll();
            // A null or empty query result leaves dataList empty.
            if (null != list && 0 < list.size()) {
                dataList.addAll(list);
            }
            // Shows the templates in the reverse of the order queryAll returns them.
            Collections.reverse(dataList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_template));
        mNav.setBtnRight(-1);

        lv_config = (SwipeMenuListView) findViewById(R.id.lv_config);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        // DAO for LoggerConfig rows with Integer ids; the same instance serves loading and
        // deletion.
        configDao = new BaseDaoImpl<LoggerConfig, Integer>(this, LoggerConfig.class);

        dataList = new ArrayList<>();
        // The adapter wraps dataList itself, so changes to it show after notifyDataSetChanged.
        configAdapter = new CommonAdapter<LoggerConfig>(this, R.layout.item_logger_party, dataList) {
            @Override
            public void convert(ViewHolder holder, LoggerConfig config) {
                holder.setText(R.id.tv_party_name, config.getDeviceName() + "  " + config.getLogInterval());
            }
        };
        lv_config.setAdapter(configAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds one item, the delete button, 60 dp wide on a red background, so it is menu
            // index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(dp2px(60));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_config.setMenuCreator(creator);

        lv_config.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, the delete.
                switch (index) {
                    case 0:
                        // With autoDismiss(false) the dialog stays open until a button's callback
                        // dismisses or cancels it.
                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(ConfigTemplateListActivity.this)
                                .title(R.string.dialog_tip)
                                .content(R.string.dialog_delete_content)
                                .positiveText(R.string.done)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // position is a row of the adapter, which shows dataList,
                                        // so it indexes the same entry.
                                        LoggerConfig config = dataList.get(position);
                                        try {
                                            // The database delete runs first; if it throws, the
                                            // row stays in dataList and on screen.
                                            configDao.delete(config);
                                            dataList.remove(position);
                                            configAdapter.notifyDataSetChanged();
                                            // Repeats the empty-state switch of onResume, since
                                            // deleting the last template empties the list.
                                            if (dataList.size() > 0) {
                                                lv_config.setVisibility(View.VISIBLE);
                                                txtNoData.setVisibility(View.GONE);
                                            } else {
                                                txtNoData.setVisibility(View.VISIBLE);
                                                lv_config.setVisibility(View.GONE);
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.cancel();
                                    }
                                })
                                .autoDismiss(false);

                        dialogBuilder.show();
                        break;
                }
                return false;
            }
        });
        // A tap hands the chosen template back under the "result" extra. Result code -1 equals
        // Activity.RESULT_OK.
        lv_config.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row, the same index in dataList.
                LoggerConfig config = dataList.get(i);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // putSerializable requires LoggerConfig to be Serializable for the template to
                // travel in the result Intent.
                bundle.putSerializable("result", config);
                intent.putExtras(bundle);
                setResult(-1, intent);
                finish();
            }
        });
    }

}
