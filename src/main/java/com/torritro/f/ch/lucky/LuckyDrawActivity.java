/*
 * Runs a lucky-draw screen: a prize panel that spins and stops on a server-chosen slot, a
 * scrolling list of past winners, and an invoice request form for an order. onCreate reads the
 * optional "orderId" extra and the stored user id, builds the views, then starts three independent
 * requests: the remaining draw count, the prize record list, and the user's saved invoices.
 * Pressing the draw button starts the panel and calls getLottery, whose callback passes a result
 * code to showPrize. showPrize maps the code to a panel slot, name and image, stops the panel, and
 * opens a result dialog. Each request method clears the inherited paramsMap before filling it, and
 * the lottery fields are written by showPrize and read later by its delayed runnables.
 */
package com.torritro.f.ch.lucky;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.InvoiceBean;
import com.torritro.f.ch.bean.LotteryBean;
import com.torritro.f.ch.bean.LotteryCountBean;
import com.torritro.f.ch.bean.PrizeRecordListModel;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.widget.lucky.LuckyMonkeyPanelView;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableAutoCompleteText;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Depends on BaseActivity for mContext, mSharedPreferences, paramsMap, mOkHttpHelper,
 * addLoad/removeLoad and relogin, none of which are declared here.
 */
public class LuckyDrawActivity extends BaseActivity{

    private ScrollView sv_main;
    private ImageView nav_imgBtn_back;
    /**
     * Spinning prize grid. This class uses only startGame, isGameRunning, tryToStop(slot index)
     * and setGameListener on it.
     */
    private LuckyMonkeyPanelView lucky_panel;
    private TextView tv_luck_num;
    private ImageView iv_draw_btn;
    private ImageView iv_fapiao;
    private ListView lv_luck;
    private ImageView iv_luck_role;
    private ImageView iv_my_prize;

    /**
     * The no-argument Handler binds to the Looper of whichever thread first initializes this
     * class. Being static, it is shared by every instance of the activity, so each runnable posted
     * to it checks isFinishing before touching views.
     */
    private static Handler handler = new Handler();
    private ListAdapter adapter;

    /**
     * Remaining draws. It stays 0 until getUserLotteryCount succeeds, so until then the draw
     * button only shows the tip dialog. After each successful draw it is overwritten with
     * LotteryBean.getCount.
     */
    private int lotteryCount = 0;
    /**
     * Panel slot index handed to tryToStop. showPrize sets it, and 1 is used only if no showPrize
     * case has matched yet.
     */
    private int lottery = 1;
    /**
     * Prize name shown in the result dialog. showPrize sets it together with lottery and
     * lotteryImage.
     */
    private String lotteryName = "谢谢参与";
    /**
     * Drawable id of the won prize, with -1 meaning nothing was won. The result dialog checks this
     * value to pick its background and to decide whether its button opens the prize list.
     */
    private int lotteryImage = -1;
    /**
     * Set only when the launching intent carries "orderId". It controls whether the invoice button
     * is visible and is sent as orderCodeId when an invoice is submitted.
     */
    private String orderId;
    /**
     * Read from the "userid" preference with "" as the default. It is sent by getInvoice and
     * addInvoice only.
     */
    private String userId;

    /**
     * Created in onCreate before any request, so the invoice callback and the invoice dialog
     * always find a non-null list. getInvoice fills it, and it feeds the company-name
     * autocomplete.
     */
    private List<InvoiceBean> invoiceBeans;
    /**
     * Created only when the prize list loads, so it stays null if that request fails. onDestroy
     * cancels it.
     */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw);
        invoiceBeans = new ArrayList<>();
        Intent in = getIntent();
        if (in !=null && in.hasExtra("orderId")){
            orderId = in.getStringExtra("orderId");
        }
        userId = mSharedPreferences.getString("userid", "");
        // Must run after orderId is read, because initView uses orderId to set the invoice
        // button's visibility. It must also run before the requests, whose callbacks write to
        // tv_luck_num, lv_luck and sv_main.
        initView();
        // The three requests are sent one after another without waiting for each other, so their
        // callbacks may arrive in any order.
        getUserLotteryCount();
        getPrizeRecordList();
        getInvoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 100 ms scroll task so it no longer runs against lv_luck. The null check covers
        // the case where the prize list never loaded.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initView() {
        sv_main = (ScrollView)findViewById(R.id.sv_main);

        nav_imgBtn_back = (ImageView) findViewById(R.id.nav_imgBtn_back);
        nav_imgBtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lucky_panel = (LuckyMonkeyPanelView)findViewById(R.id.lucky_panel);
        tv_luck_num = (TextView) findViewById(R.id.tv_luck_num);

        iv_draw_btn = (ImageView)findViewById(R.id.iv_draw_btn);
        iv_draw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A draw starts only when the "status_prize" preference is true and at least one
                // draw remains. For example, a true status with a count of 0 falls to the else
                // branch and shows the no-chances text, while a false status shows the
                // activity-ended text whatever the count is.
                if (PreferenceUtils.getPrefBoolean(mContext, "status_prize",false) && lotteryCount >= 1){
                    //正常
                    //启动游戏
                    if (!lucky_panel.isGameRunning()){
                        lucky_panel.startGame();
                        getLottery();
                    }

                }else {
                    final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_luck_tip, null);
                    ImageView iv_close = (ImageView)view.findViewById(R.id.iv_close);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_tip_content);
                    // The status flag is checked first, so an ended activity always wins over
                    // having no chances.
                    if (!PreferenceUtils.getPrefBoolean(mContext,"status_prize",false)){
                        tv_content.setText("活动已结束！");
                    }else {
                        tv_content.setText("尊敬的用户，您还没有抽奖机会，请给设备充值获取抽奖机会，大奖在等你喔！");
                    }

                    Button btn_know = (Button) view.findViewById(R.id.btn_know);
                    // Dialog 自定义布局  没有标题
                    final AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setView(view)
                            .show();
                    dialog.setCancelable(true);
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                    Display display = getWindowManager().getDefaultDisplay();//get metrics of screen
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    // Makes the dialog 80% of the display width, e.g. 1080 px wide gives 864 px.
                    // The height wraps its content.
                    layoutParams.width = (int)(display.getWidth() * .8);
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(layoutParams);//set the layout

                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    btn_know.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        iv_fapiao = (ImageView)findViewById(R.id.iv_fapiao);
        // The invoice button keeps its space in the layout (INVISIBLE, not GONE) when there is no
        // order to invoice.
        if (!TextUtils.isEmpty(orderId)){
            iv_fapiao.setVisibility(View.VISIBLE);
        }else {
            iv_fapiao.setVisibility(View.INVISIBLE);
        }
        iv_fapiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_invoice, null);
                final ClearableAutoCompleteText txtCompanyName = (ClearableAutoCompleteText)view.findViewById(R.id.txtCompanyName);
                final ClearableEditText txtEin = (ClearableEditText)view.findViewById(R.id.txtEin);
                final ClearableEditText txtEmail = (ClearableEditText)view.findViewById(R.id.txtEmail);
                final ClearableEditText txtPhone = (ClearableEditText)view.findViewById(R.id.txtPhone);
                // Autocomplete is wired only if getInvoice has already returned entries. If the
                // dialog opens earlier, or the user has no saved invoices, the four fields are
                // plain inputs.
                if (invoiceBeans !=null && invoiceBeans.size() >0){
                    //公司名称自动下拉
                    String[] companyNames = new String[invoiceBeans.size()];
                    for (int i = 0; i < invoiceBeans.size(); i++) {
                        companyNames[i]=invoiceBeans.get(i).getCompanyName();
                    }
                    ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(LuckyDrawActivity.this, R.layout.simple_spinner_item2, companyNames);
                    txtCompanyName.setAdapter(_Adapter);
                    txtCompanyName.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Clearing the company name also clears the three fields that an
                            // autocomplete pick fills in.
                            if (TextUtils.isEmpty(txtCompanyName.getText().toString())){
                                txtEin.setText("");
                                txtEmail.setText("");
                                txtPhone.setText("");
                            }
                        }
                    });
                    txtCompanyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Uses the text now in the field rather than the clicked position. It
                            // takes the first invoice whose name matches exactly, so with
                            // duplicate names the earliest entry fills the fields.
                            String companyName = txtCompanyName.getText().toString();
                            for (int j = 0; j < invoiceBeans.size(); j++) {
                                InvoiceBean invoiceBean = invoiceBeans.get(j);
                                String companyName1 = invoiceBean.getCompanyName();
                                if (companyName1.equals(companyName)){
                                    // A null or empty value from the saved invoice becomes "",
                                    // which clears any earlier text in the field.
                                    txtEin.setText(TextUtils.isEmpty(invoiceBean.getTaxNumber()) ? "" : invoiceBean.getTaxNumber());
                                    txtEmail.setText(TextUtils.isEmpty(invoiceBean.getEmail()) ? "" : invoiceBean.getEmail());
                                    txtPhone.setText(TextUtils.isEmpty(invoiceBean.getTelephone()) ? "" : invoiceBean.getTelephone());
                                    break;
                                }
                            }
                        }
                    });
                }

                final TextView txtSure = (TextView) view.findViewById(R.id.txtSure);
                final TextView txtCancle = (TextView) view.findViewById(R.id.txtCancle);

                // Dialog 自定义布局  没有标题
                final AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setView(view)
                        .show();
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                Display display = getWindowManager().getDefaultDisplay();//get metrics of screen
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = (int)(display.getWidth() * .8);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);//set the layout



                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in this order, and the first failure shows its own toast and
                        // returns with the dialog still open. Email and phone are trimmed when
                        // sent, but the company name and tax number are sent as typed.
                        if (!checkCompanyName(txtCompanyName.getText().toString())) return;
                        if (!checkTaxNumber(txtEin.getText().toString())) return;
                        if (!checkEmail(txtEmail.getText().toString())) return;
                        if (!checkPhone(txtPhone.getText().toString())) return;
                        addInvoice(orderId, txtCompanyName.getText().toString(), txtEin.getText().toString(),
                                txtEmail.getText().toString().trim(), txtPhone.getText().toString().trim());
                        // The dialog closes as soon as the request is sent. addInvoice reports
                        // success or failure with a toast afterwards.
                        dialog.dismiss();
                    }
                });
                txtCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Gets its adapter and its auto-scroll timer only when getPrizeRecordList succeeds.
        lv_luck = (ListView)findViewById(R.id.lv_luck);

        iv_luck_role = (ImageView)findViewById(R.id.iv_luck_role);
        iv_luck_role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_luck_role, null);
                ImageView iv_close = (ImageView)view.findViewById(R.id.iv_close);
                // Dialog 自定义布局  没有标题
                final AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setView(view)
                        .show();
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                Display display = getWindowManager().getDefaultDisplay();//get metrics of screen
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // Rule dialog uses a fixed 90% by 60% of the display, e.g. a 1080x1920 screen
                // gives 972x1152 px.
                layoutParams.width = (int)(display.getWidth() * .9);
                layoutParams.height = (int)(display.getHeight() * .6);
                dialog.getWindow().setAttributes(layoutParams);//set the layout
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        iv_my_prize = (ImageView)findViewById(R.id.iv_my_prize);
        iv_my_prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same prize list screen that the result dialog's button opens after a
                // win.
                Intent intent = new Intent(mContext,MyPrizeListActivity.class);
                startActivity(intent);
            }
        });


    }

    //获取用户发票
    private void getInvoice() {
        // Only this request and addInvoice send the user id. The other requests send an empty map.
        paramsMap.clear();
        paramsMap.put("userId", userId);
        APIActionOld.getThreeInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // On failure this request makes no change to the list, so the invoice autocomplete
                // simply stays empty.
                if (responseModel.isSuccess()){

                    // getResult() is turned back into JSON and parsed again with this TypeToken,
                    // which produces a typed List<InvoiceBean> from the raw result.
                    Type s = new TypeToken<List<InvoiceBean>>() {
                    }.getType();
                    List<InvoiceBean> invoiceBeanList = JsonUtils.fromJson(JsonUtils.toJson(responseModel.getResult()),s);
                    // An empty or null list leaves the earlier entries in place instead of wiping
                    // them.
                    if (invoiceBeanList !=null && invoiceBeanList.size() >0){
                        invoiceBeans.clear();
                        invoiceBeans.addAll(invoiceBeanList);
                    }
                }else {
                    // Failure details are read only when the result is a String. "login" triggers
                    // relogin, and any other String shows the generic server-error toast.
                    if (responseModel.getResult() instanceof String) {
                        String error = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(error)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(error)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    //获取抽奖机会
    private void getUserLotteryCount() {
        // The count request sends no parameters, but the shared map is still cleared of whatever
        // the previous request put in it.
        paramsMap.clear();

        APIActionOld.getUserLotteryCount(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator is added here and removed on every exit path: failure,
                // error and success.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!responseModel.isSuccess()) {
                    // A non-String result is treated like an empty message and shows the generic
                    // server-error toast.
                    String error = responseModel.getResult() instanceof String ? (String) responseModel.getResult() : null;
                    if (TextUtils.isEmpty(error)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(error)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The whole response is parsed a second time as LotteryCountBean, whose
                    // getResult supplies the count.
                    LotteryCountBean lotteryCountBean = JsonUtils.fromJson(result, LotteryCountBean.class);
                    lotteryCount = lotteryCountBean.getResult();
                    tv_luck_num.setText("剩余抽奖 "+lotteryCount+" 次");
                }
            }
        });
    }

    //中奖列表
    private void getPrizeRecordList() {
        paramsMap.clear();

        APIActionOld.getPrizeRecordList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // Failure handling matches getUserLotteryCount, but this request shows no loading
                // indicator.
                if (!responseModel.isSuccess()) {
                    String error = responseModel.getResult() instanceof String ? (String) responseModel.getResult() : null;
                    if (TextUtils.isEmpty(error)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(error)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PrizeRecordListModel model = JsonUtils.fromJson(result, PrizeRecordListModel.class);
                    // A new adapter is built from the parsed records each time this callback
                    // succeeds.
                    adapter  = new ListAdapter(mContext,model.getResult());
                    lv_luck.setAdapter(adapter);
                    // Scrolls the outer ScrollView back to the top after the list has been filled.
                    sv_main.scrollTo(0,0);
                    // 实例化一个Timer类
                    timer = new Timer();
                    // next,给timer加入计划任务
                    timer.schedule(new TimeTaskScroll(mContext,lv_luck), 100L, 100L);
                }
            }
        });
    }

    //抽奖 code 8个奖品 + 未中奖 1 2 3 4 5 6 7 8 -1
    private void getLottery() {
        // The button shows its pressed image and stays unclickable for the whole draw. Every
        // failure path below restores it, and a successful draw restores it only when the panel's
        // animation ends.
        iv_draw_btn.setImageResource(R.mipmap.lucky_draw_btn_focused);
        iv_draw_btn.setClickable(false);
        paramsMap.clear();

        APIActionOld.getLottery(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A transport failure shows no toast. showPrize("-1") stops the spinning panel on
                // the no-prize slot.
                iv_draw_btn.setImageResource(R.mipmap.lucky_draw_btn_normal);
                iv_draw_btn.setClickable(true);
                showPrize("-1");
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                iv_draw_btn.setImageResource(R.mipmap.lucky_draw_btn_normal);
                iv_draw_btn.setClickable(true);
                showPrize("-1");
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!responseModel.isSuccess()) {
                    iv_draw_btn.setImageResource(R.mipmap.lucky_draw_btn_normal);
                    iv_draw_btn.setClickable(true);
                    // Server error codes handled below: "login" re-authenticates, "0" means no
                    // draws are left, and "504" shows the activity-ended dialog. Every branch ends
                    // by stopping the panel with "-1".
                    String error = responseModel.getResult() instanceof String ? (String) responseModel.getResult() : null;
                    if (TextUtils.isEmpty(error)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        showPrize("-1");
                    } else if ("login".equals(error)) {
                        // The panel is stopped before relogin runs, so the spin does not continue
                        // behind the login flow.
                        showPrize("-1");
                        relogin();
                    } else if ("0".equals(error)) {
                        Toast.makeText(mContext,"尊敬的用户，您的抽奖机会已用完，请给设备充值获取更多抽奖机会，大奖在等你喔！",Toast.LENGTH_SHORT).show();
                        showPrize("-1");
                    } else if ("504".equals(error)) {
                        // Builds the same 80%-wide tip dialog as the draw button's else branch,
                        // here always with the activity-ended text.
                        final View viewX = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_luck_tip, null);
                        ImageView iv_close = (ImageView)viewX.findViewById(R.id.iv_close);
                        TextView tv_content = (TextView) viewX.findViewById(R.id.tv_tip_content);
                        tv_content.setText("活动已结束！");

                        Button btn_know = (Button) viewX.findViewById(R.id.btn_know);
                        // Dialog 自定义布局  没有标题
                        final AlertDialog dialogX = new AlertDialog.Builder(mContext)
                                .setView(viewX)
                                .show();
                        dialogX.setCancelable(true);
                        dialogX.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                        Display display = getWindowManager().getDefaultDisplay();//get metrics of screen
                        WindowManager.LayoutParams layoutParams = dialogX.getWindow().getAttributes();
                        layoutParams.width = (int)(display.getWidth() * .8);
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialogX.getWindow().setAttributes(layoutParams);//set the layout

                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogX.dismiss();
                            }
                        });
                        btn_know.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogX.dismiss();
                            }
                        });
                        showPrize("-1");
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        showPrize("-1");
                    }
                } else {
                    // getResult() is turned back into JSON and parsed as LotteryBean. The
                    // remaining count is shown right away, while the panel is still spinning,
                    // before showPrize stops it.
                    LotteryBean lotteryBean = JsonUtils.fromJson(JsonUtils.toJson(responseModel.getResult()), LotteryBean.class);
                    lotteryCount = lotteryBean.getCount();
                    tv_luck_num.setText("剩余抽奖 "+lotteryCount+" 次");
                    showPrize(lotteryBean.getCode());
                }
            }
        });
    }

    /**
     * Maps a result code to a panel slot, prize name and prize image, then stops the panel. For
     * example, "8" gives slot 5 and ic_prize_8, and "1" and "-1" both give slot 4 with no image. A
     * code matching no case leaves the fields as the last draw or the defaults set them, and the
     * delayed stop still runs with those values.
     */
    private void showPrize(String code){
        switch (code){
            case "1":
                lottery = 4;
                lotteryName = "谢谢参与";
                lotteryImage = -1;
                break;
            case "2":
                lottery = 0;
                lotteryName = "三合一数据线";
                lotteryImage = R.mipmap.ic_prize_2;
                break;
            case "3":
                lottery = 2;
                lotteryName = "精美笔记本";
                lotteryImage = R.mipmap.ic_prize_3;
                break;
            case "4":
                lottery = 1;
                lotteryName = "充电宝";
                lotteryImage = R.mipmap.ic_prize_4;
                break;
            case "5":
                lottery = 3;
                lotteryName = "智能手环";
                lotteryImage = R.mipmap.ic_prize_5;
                break;
            case "6":
                lottery = 6;
                lotteryName = "天猫精灵";
                lotteryImage = R.mipmap.ic_prize_6;
                break;
            case "7":
                lottery = 7;
                lotteryName = "高档进口空气检测仪";
                lotteryImage = R.mipmap.ic_prize_7;
                break;
            case "8":
                lottery = 5;
                lotteryName = "华为P40 5G 手机";
                lotteryImage = R.mipmap.ic_prize_8;
                break;
            case "-1":
                lottery = 4;
                lotteryName = "谢谢参与";
                lotteryImage = -1;
                break;
        }
        // "-1" is the local fallback after a failed request. It stops the panel at once and
        // clears the listener of an earlier draw. Real results wait 3000 ms first, so the wheel keeps spinning for a
        // while after the response arrives.
        if (code.equals("-1")){
            lucky_panel.setGameListener(null);
            lucky_panel.tryToStop(lottery);
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Handler is static, so this runnable can run after the activity is
                    // closing. Returning early keeps it away from views that are being torn down.
                    if (isFinishing()) {
                        return;
                    }
                    // The panel is first told which slot to stop on, and then given the listener
                    // that reacts when its stopping animation ends.
                    lucky_panel.tryToStop(lottery);
                    lucky_panel.setGameListener(new LuckyMonkeyPanelView.LuckyMonkeyAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            iv_draw_btn.setImageResource(R.mipmap.lucky_draw_btn_normal);
                            iv_draw_btn.setClickable(true);
                            // Timeline for a real result: the response arrives at t, the stop is
                            // requested at t+3000 ms, and the result dialog opens 1000 ms after
                            // the panel reports that its animation ended.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_lucky_prize, null);
                                    ImageView iv_luck_bg = (ImageView)view.findViewById(R.id.iv_luck_bg);
                                    ImageView iv_close = (ImageView)view.findViewById(R.id.iv_close);
                                    TextView tv_prize_name = (TextView) view.findViewById(R.id.tv_prize_name);
                                    ImageView iv_prize = (ImageView)view.findViewById(R.id.iv_prize);
                                    Button btn_get_prize = (Button) view.findViewById(R.id.btn_get_prize);
                                    // A value of -1 chooses the no-prize background and a button
                                    // that only closes the dialog. Any other value shows the prize
                                    // name and image, and the button then opens the prize list.
                                    if (lotteryImage == -1){
                                        iv_luck_bg.setImageResource(R.mipmap.ic_luck_prize_bg_un);
                                        btn_get_prize.setText("确定");
                                    }else {
                                        iv_luck_bg.setImageResource(R.mipmap.ic_luck_prize_bg);
                                        tv_prize_name.setText(lotteryName);
                                        iv_prize.setImageResource(lotteryImage);
                                        btn_get_prize.setText("查看奖品");
                                    }

                                    final Dialog dialog = new AlertDialog.Builder(mContext)
                                            .setView(view)
                                            .show();
                                    // A transparent window background lets the layout's own
                                    // background image form the dialog's visible shape.
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                    // Plays the R.anim.show animation on the dialog content as it
                                    // appears.
                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.show);
                                    view.setAnimation(animation);
                                    animation.start();

                                    iv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    btn_get_prize.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            // After a no-prize result the button only closes the
                                            // dialog and does not open the prize list.
                                            if (lotteryImage !=-1){
                                                Intent intent = new Intent(mContext,MyPrizeListActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    });
                }
            }, 3000);
        }

    }

    /**
     * Sends the invoice form under the keys the request expects: userId, orderCodeId, companyname,
     * taxnumber, email and phone. The caller has already passed all four check methods.
     */
    private void addInvoice(String orderCodeId, String companyName, String ein, String email, String telephone) {
        paramsMap.clear();
        paramsMap.put("userId", userId);
        paramsMap.put("orderCodeId", orderCodeId);
        paramsMap.put("companyname", companyName);
        paramsMap.put("taxnumber", ein);
        paramsMap.put("email", email);
        paramsMap.put("phone", telephone);
        APIActionOld.addInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator covers the whole submission and is removed on every
                // callback path.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!responseModel.isSuccess()) {
                    // When the failure result is not a String, nothing is shown to the user.
                    if (responseModel.getResult() instanceof String) {
                        String error = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(error)) {
                            Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(error)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Success is reported only by this toast, because the form dialog has already
                    // been dismissed.
                    Toast.makeText(mContext, "电子发票申请成功，近期请注意查收邮箱！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 校验公司名称
     */
    private boolean checkCompanyName(String companyName) {
        // Empty text (null or length 0) fails first, with its own message.
        if (TextUtils.isEmpty(companyName)) {
            Toast.makeText(this, R.string.toast_recharge_empty_companyname, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Then any emoji in the name fails the check.
        if (FormatCheckUtil.containsEmoji(companyName)) {
            Toast.makeText(this, R.string.toast_recharge_illegal_companyname, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 校验税号
     */
    private boolean checkTaxNumber(String taxNumber) {
        // Same two-step rule as checkCompanyName: empty first, then emoji, each with its own
        // message.
        if (TextUtils.isEmpty(taxNumber)) {
            Toast.makeText(this, R.string.toast_recharge_empty_taxnumber, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (FormatCheckUtil.containsEmoji(taxNumber)) {
            Toast.makeText(this, R.string.toast_recharge_illegal_taxnumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 校验邮箱
     */
    private boolean checkEmail(String email) {
        // Emptiness is tested on the raw text, while the format is tested on the trimmed text. So
        // an input of only spaces passes this step and is judged by isEmail.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.toast_recharge_empty_email, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!FormatCheckUtil.isEmail(email.trim())) {
            Toast.makeText(this, R.string.toast_recharge_illegal_email, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 校验手机
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            // An empty phone number shows the register screen's empty-account message.
            Toast.makeText(this, R.string.toast_register_empty_account, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The trimmed number must pass FormatCheckUtil.isMobileNO, and addInvoice also receives
        // the trimmed value.
        if (!FormatCheckUtil.isMobileNO(phone.trim())) {
            Toast.makeText(this, R.string.user_phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
