/*
 * Lets the user fill in an invoice profile form and sends it to the server as a new or updated
 * bill. onCreate reads the mode and the optional bill from the intent, prefills the fields in edit
 * mode, and wires the invoice-type radio group to switch between the personal and company
 * sections. saveBill then validates the fields for the chosen type, builds the request map and
 * picks the update or insert call. The activity finishes with RESULT_OK only when the server
 * replies with code 0.
 */
package com.torritro.f.ch.iot.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.BillListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds (extra "type" 1, the default) or edits (type 2, extra "data" the bill) an invoice profile:
 * name, invoice type (1 personal, 2 company, 3 company special), the person's or company's name,
 * the tax number and whether it is the default. Returns RESULT_OK once the server saved it.
 */
public class AddBillActivity extends BaseActivity {

    /**
     * Mode from the intent: 2 means edit, and any other value, including the default 1, is treated
     * as adding.
     */
    private int type;
    /**
     * The bill being edited, null when adding. Edit mode needs both type 2 and a non-null bill;
     * without the bill the screen falls back to adding.
     */
    private BillListResponse.DataBean bill;

    private RadioGroup rg_invoice_type;
    private EditText et_bill_name;
    private LinearLayout ll_personal;
    private EditText et_personal_name;
    private LinearLayout ll_company;
    private EditText et_company_name;
    private EditText et_tax_number;
    private CheckBox cb_default;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill);
        type = getIntent().getIntExtra("type", 1);
        bill = (BillListResponse.DataBean) getIntent().getSerializableExtra("data");

        NavigationBar nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(type == 2 ? R.string.title_edit_bill : R.string.title_add_bill));
        rg_invoice_type = findViewById(R.id.rg_invoice_type);
        et_bill_name = findViewById(R.id.et_bill_name);
        ll_personal = findViewById(R.id.ll_personal);
        et_personal_name = findViewById(R.id.et_personal_name);
        ll_company = findViewById(R.id.ll_company);
        et_company_name = findViewById(R.id.et_company_name);
        et_tax_number = findViewById(R.id.et_tax_number);
        cb_default = findViewById(R.id.cb_default);
        Button btn_save = findViewById(R.id.btn_save);

        // The listener is attached before the first check call, so the personal and company
        // sections already match the initial selection.
        rg_invoice_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean personal = checkedId == R.id.rb_personal;
                ll_personal.setVisibility(personal ? View.VISIBLE : View.GONE);
                ll_company.setVisibility(personal ? View.GONE : View.VISIBLE);
            }
        });
        if (type == 2 && bill != null) {
            et_bill_name.setText(bill.getBillName());
            et_personal_name.setText(bill.getPersonalName());
            et_company_name.setText(bill.getCompanyName());
            et_tax_number.setText(bill.getTaxNumber());
            cb_default.setChecked(bill.isBillDefaultStatus());
            // Any stored invoice type other than 1 or 2 is shown as company special.
            rg_invoice_type.check(bill.getInvoiceType() == 1 ? R.id.rb_personal
                    : bill.getInvoiceType() == 2 ? R.id.rb_company : R.id.rb_company_special);
        } else {
            rg_invoice_type.check(R.id.rb_personal);
        }
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBill();
            }
        });
    }

    /**
     * Maps the checked button back to the server's invoice type code. Anything that is neither
     * personal nor company, including no selection at all, counts as 3.
     */
    private int invoiceType() {
        int checked = rg_invoice_type.getCheckedRadioButtonId();
        return checked == R.id.rb_personal ? 1 : checked == R.id.rb_company ? 2 : 3;
    }

    private void saveBill() {
        String billName = et_bill_name.getText().toString().trim();
        String personalName = et_personal_name.getText().toString().trim();
        String companyName = et_company_name.getText().toString().trim();
        String taxNumber = et_tax_number.getText().toString().trim();
        int invoiceType = invoiceType();
        // Checks run in order: the name first, then the fields the type requires. The first
        // missing field shows its toast and stops the save. A company or company-special invoice
        // needs both the company name and the tax number.
        if (TextUtils.isEmpty(billName)) {
            Toast.makeText(mContext, R.string.toast_bill_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (invoiceType == 1 && TextUtils.isEmpty(personalName)) {
            Toast.makeText(mContext, R.string.toast_bill_personal_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (invoiceType != 1 && (TextUtils.isEmpty(companyName) || TextUtils.isEmpty(taxNumber))) {
            Toast.makeText(mContext, R.string.toast_bill_company_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // billId is sent only in edit mode, where it tells updateBill which bill to change.
        if (type == 2 && bill != null) {
            params.put("billId", bill.getBillId());
        }
        params.put("billName", billName);
        params.put("invoiceType", invoiceType);
        params.put("billDefaultStatus", cb_default.isChecked());
        // Only the fields of the chosen type are sent, so text left in the hidden section is
        // dropped.
        if (invoiceType == 1) {
            params.put("personalName", personalName);
        } else {
            params.put("companyName", companyName);
            params.put("taxNumber", taxNumber);
        }
        BaseCallback<String> callback = new BaseCallback<String>() {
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
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // The server message is shown whatever the code. Unless the code is 0, the screen
                // stays open so the user can correct the form.
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 reply triggers relogin(); any other error only clears the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        };
        // The same map goes to either endpoint, chosen by the same edit-mode test that decided
        // whether billId was added.
        if (type == 2 && bill != null) {
            APIAction.updateBill(mContext, mOkHttpHelper, params, callback);
        } else {
            APIAction.insertBill(mContext, mOkHttpHelper, params, callback);
        }
    }
}
