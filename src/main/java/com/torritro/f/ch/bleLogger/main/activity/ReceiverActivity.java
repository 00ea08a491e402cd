/*
 * Shows the print receivers stored in the local database as a swipe list, in the reverse of the
 * order queryAll returns them. Swiping a row reveals a delete button; after confirmation, the row
 * is removed from the database and then from the list. Tapping a row returns it to the caller as a
 * Serializable "result" extra with RESULT_OK and closes the screen. onResume reloads the list each
 * time and switches between the list and the empty-state text.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.main.adapter.ReceiverAdapter;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiverActivity extends BaseActivity {

    private BaseDao<Receiver,Integer> receiverDao;
    /**
     * The adapter holds this same list object, so it is refilled in place with clear and addAll
     * rather than replaced. A notifyDataSetChanged call then refreshes the view.
     */
    private List<Receiver> dataList;
    private ReceiverAdapter receiverAdapter;

    private NavigationBar mNav;
    private SwipeMenuListView lv_config;
    private TextView txtNoData;
    // 获取接收人列表
    private void getConfigList(){
        // The list is cleared before the query, so if queryAll throws SQLException the screen ends
        // up with an empty list.
        try {
            dataList.clear();
            // This placeholder list is immediately replaced by the query result.
            List<Receiver> configList = new ArrayList<>();
            configList = receiverDao.queryAll();
            if(configList != null ){
                if(configList.size()> 0)
                dataList.addAll(configList);
            }
            // Reverses the loaded rows; for example, A, B, C from the query are shown as C, B, A.
            Collections.reverse(dataList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels using the screen density; the cast truncates, so 60 dp at density 1.5
     * gives 90 px.
     */
    private int dp2px(int dp) {
        return (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        getResources().getDisplayMetrics());
    }

    private void initView(){
        mNav = (NavigationBar)findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.print_receiver));
        mNav.setBtnRight(-1);
        lv_config = (SwipeMenuListView)findViewById(R.id.lv_config);
        txtNoData = (TextView)findViewById(R.id.txtNoData);
        // The DAO is typed for Receiver rows with Integer ids.
        receiverDao = new BaseDaoImpl<Receiver,Integer>(this,Receiver.class);
        dataList = new ArrayList<Receiver>();
        receiverAdapter = new ReceiverAdapter(dataList,this);
        lv_config.setAdapter(receiverAdapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // The creator adds a single delete item, so a menu index of 0 always means delete.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(dp2px(60));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_config.setMenuCreator(creator);
        lv_config.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                switch(index){
                    case 0:
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.dialog_tip)
                                .content(R.string.dialog_delete_content)
                                .positiveText(R.string.done)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // The row is deleted from the database before it is
                                        // removed from the list. If delete throws SQLException,
                                        // the list and the view stay unchanged.
                                        Receiver receiver =  dataList.get(position);
                                        try {
                                            receiverDao.delete(receiver);
                                            dataList.remove(position);
                                            receiverAdapter.notifyDataSetChanged();
                                            // After a removal, whichever of the list and the
                                            // no-data text matches the new size is shown.
                                            if(dataList.size() >0){
                                                lv_config.setVisibility(View.VISIBLE);
                                                txtNoData.setVisibility(View.GONE);
                                            }else{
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
                                .cancelable(false)
                                .show();
                        break;
                }
                return false;
            }
        });
        lv_config.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The selected receiver goes into the extras under "result". setResult is
                    // called before finish() so the caller receives it.
                    Receiver receiver = dataList.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result",receiver);
                    intent.putExtras(bundle);
                    ReceiverActivity.this.setResult(RESULT_OK,intent);
                    finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_list);
        initView();
    }

    @Override
    public void onRestart(){
        super.onRestart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloading on every resume keeps the list in step with the database whenever the screen
        // comes back into view.
        getConfigList();
        receiverAdapter.notifyDataSetChanged();
        if(dataList.size()>0) {
            lv_config.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        }else{
            txtNoData.setVisibility(View.VISIBLE);
            lv_config.setVisibility(View.GONE);
        }
    }
}
