/*
 * Lets the user enter a real name, ID number and card number, pick a bank and branch, and submit
 * them through the presenter to add or modify a card. The "type" extra set by launchActivity picks
 * the mode. Picking a bank goes through BankListActivity, which chains to the branch picker and
 * comes back here under request code 233 with both the bank and the branch. Those two beans and
 * the three text fields are all the confirm step uses. A presenter success callback shows a toast
 * and closes the screen.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrolio.chagedui.R;
import com.garrolio.chagedui.mine.data.BankBean;
import com.garrolio.chagedui.mine.data.SubBankBean;
import com.garrolio.chagedui.mine.presenter.AddBankCardPresenter;
import com.garrolio.chagedui.mine.presenter.AddBankCradContract;
import com.garrolio.chagedui.utils.StringUtils;

import ubossmerchant.com.baselib.ui.BaseActivity;
import ubossmerchant.com.baselib.util.ResUtil;

/**
 * 添加银行卡
 */
public class AddBankCradActivity extends BaseActivity<AddBankCardPresenter> implements AddBankCradContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.bank_card_no)
    EditText bankCardNo;


    @BindView(R.id.select_bank)
    RelativeLayout selectBank;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.real_name)
    EditText realName;
    @BindView(R.id.idcardno)
    EditText idcardno;
    @BindView(R.id.sub_bank_name)
    TextView subBankName;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.sub_bank_view)
    RelativeLayout subBankView;

    String strRealName;
    String strIdcardno;
    String strBankCardNo;

    /**
     * Any value other than 1 is treated as modify for the title, the button text and the submit
     * call.
     */
    private int type = 1;//1 add 2 modify

    /**
     * Rejects the whole inserted chunk if any character fails StringUtils.isChinese. Returning an
     * empty string drops the input, and returning null keeps it as typed. For example, pasting two
     * characters where one is a Latin letter inserts nothing.
     */
    InputFilter realNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!StringUtils.isChinese(source.charAt(i))) {
                    return "";
                }
            }

            return null;
        }
    };

    /**
     * Both stay null until onActivityResult receives a pick, and confirm refuses to submit while
     * bankBean is null.
     */
    BankBean bankBean = null;
    SubBankBean subBankBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_crad);
        ButterKnife.bind(this);
        // Falls back to add mode when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        toolbar.setTitle(type == 1 ? "添加银行卡" : "修改银行卡");
        setSupportActionBar(toolbar);
        initView();
    }

    private void initView() {
        // Only the name field is filtered; the ID and card fields take any input and are checked
        // by length on confirm.
        realName.setFilters(new InputFilter[]{realNameFilter});

        confirm.setText(type == 1 ? "确定添加" : "确定修改");

    }

    @Override
    @NonNull
    protected AddBankCardPresenter onCreatePresenter() {
        return new AddBankCardPresenter(this);
    }

    public static void launchActivity(Activity fromActivity, int type) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, AddBankCradActivity.class);
        intent.putExtra("type", type);
        fromActivity.startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @OnClick({R.id.select_bank, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.select_bank:

                BankListActivity.launchActivity(this);

                break;
            case R.id.confirm:
                strRealName = realName.getText().toString();
                strIdcardno = idcardno.getText().toString();
                strBankCardNo = bankCardNo.getText().toString();
                // Checks run in order and stop at the first failure, each with its own toast: name
                // 2 to 32 characters, ID at least 18, card number 18 to 21, then a chosen bank. A
                // 16-digit card number, for instance, stops at the third check.
                if (strRealName == null || strRealName.length() < 2 || strRealName.length() > 32) {
                    Toast.makeText(this, ResUtil.getString(R.string.realname_error_tips), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (strIdcardno == null || strIdcardno.length() < 18) {
                    Toast.makeText(this, ResUtil.getString(R.string.idcardno_error_tips), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (strBankCardNo == null || strBankCardNo.length() < 18 || strBankCardNo.length() > 21) {
                    Toast.makeText(this, ResUtil.getString(R.string.bank_card_no_error_tips), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bankBean == null) {
                    Toast.makeText(this, ResUtil.getString(R.string.please_choose_bank_card), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The presenter gets the bank's id and name and the branch id. onActivityResult
                // sets the branch bean in the same step as the bank bean.
                if (type == 1)//add
                    presenter.addBankCard(strRealName, strIdcardno, bankBean.getBid(), strBankCardNo, bankBean.getBname(), subBankBean.getSubbranch_bid());
                else//update
                    presenter.updateBankCard(strRealName, strIdcardno, bankBean.getBid(), strBankCardNo, bankBean.getBname(), subBankBean.getSubbranch_bid());
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 is the request code BankListActivity.launchActivity uses. The result is read under
        // the keys "bank" and "subBank" inside the "bundle" extra, which BankListActivity writes.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
            subBankBean = (SubBankBean) data.getBundleExtra("bundle").getSerializable("subBank");
            bankBean = (BankBean) data.getBundleExtra("bundle").getSerializable("bank");
            bankName.setText(bankBean.getBname());
            subBankName.setText(subBankBean.getSub_bank_name());

        }
    }

    @Override
    public void addBankCardSuccess() {
        Toast.makeText(this, ResUtil.getString(R.string.add_bank_card_success), Toast.LENGTH_SHORT).show();
        // When this screen was opened from CommissionActivity, finishing returns there, and its
        // onResume asks for the user info again.
        finish();
    }

    @Override
    public void updateBankCardSuccess() {
        Toast.makeText(this, "修改银行卡成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
