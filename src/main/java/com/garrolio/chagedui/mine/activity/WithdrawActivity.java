/*
 * Withdrawal screen: it shows the bank name and the account balance, recomputes the fee and the
 * total on every edit of the amount field, and on confirm checks the amount's range before handing
 * the amount and fee to the presenter. The presenter answers through withdrawSuccess or
 * withdrawFail. The str_fee field is the only state shared between the text watcher and the
 * confirm handler. Views must be bound before initView runs, because initView uses them.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.mine.presenter.WithdrawContract;
import com.garrolio.chagedui.mine.presenter.WithdrawPresenter;
import com.garrolio.chagedui.ui.textwatcher.CashierInputFilter;
import com.garrolio.chagedui.ui.view.dialog.RateTipsDialog;
import com.garrolio.chagedui.utils.StringUtils;
import com.garrolio.glodal.GlobaConfig;

import java.text.DecimalFormat;

import ubossmerchant.com.baselib.ui.BaseActivity;
import ubossmerchant.com.baselib.util.ResUtil;
import ubossmerchant.com.baselib.util.StringUtil;

public class WithdrawActivity extends BaseActivity<WithdrawContract.Presenter> implements WithdrawContract.View {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.number)
    EditText number;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.brokerage)
    TextView brokerage;
    @BindView(R.id.fee)
    TextView fee;
    @BindView(R.id.amount)
    TextView amount;
    /**
     * Created on the first tap of the rate tips icon and reused after that.
     */
    RateTipsDialog rateTipsDialog;
    @BindView(R.id.rate_tips)
    ImageView rateTips;

    /**
     * Fee from the latest non-empty input, written by the text watcher and read on confirm;
     * clearing the field does not reset it, but confirm rejects empty input before reading it.
     */
    String str_fee = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        initView();
    }


    private void initView() {

        bankName.setText(AccountManager.getBankName());
        // Every keystroke passes through CashierInputFilter before afterTextChanged sees the text.
        number.setFilters(new InputFilter[]{new CashierInputFilter()});

        // The stored balance is in cents. For example, 12345 shows as 123.45. At least one decimal
        // is shown, so 10000 shows as 100.0.
        double accountBalance = AccountManager.getAccountBalance() / 100d;
        balance.setText("当前余额：¥" + new DecimalFormat("0.0#").format(accountBalance));

        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString();

                // An empty field resets all three summary lines; the amount line shows no decimals
                // here, while fee and total show two.
                if (StringUtil.isEmpty(keyword)) {
                    brokerage.setText("¥ 0");
                    fee.setText("¥ 0.00");
                    amount.setText("¥ 0.00");

                } else {
                    double curr_brokerage = Double.valueOf(keyword);
                    // The fee comes back from GlobaConfig.feeComputation as a string and is parsed
                    // here; str_fee keeps it in Double.toString form, so 0.5 is stored as "0.5",
                    // not "0.50".
                    double curr_fee = Double.valueOf(GlobaConfig.feeComputation(keyword));
                    str_fee = curr_fee + "";


                    // The entered text is shown as typed, without reformatting.
                    brokerage.setText("¥ " + keyword);
                    // "0.00" always gives two decimals. For example, 0.5 prints as "0.50".
                    fee.setText("¥ " + new DecimalFormat("0.00").format(curr_fee));
                    // The total is the entered amount plus the fee: entering 100 with a fee of 0.5
                    // shows ¥ 100.50.
                    amount.setText("¥ " + new DecimalFormat("0.00").format(curr_brokerage + curr_fee));


                }
            }
        });

    }

    @Override
    @NonNull
    protected WithdrawPresenter onCreatePresenter() {
        return new WithdrawPresenter(this);
    }

    /**
     * Starts this screen with an explicit intent and no extras, so every value shown comes from
     * AccountManager.
     */
    public static void launchActivity(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, WithdrawActivity.class);
        fromActivity.startActivity(intent);
    }


    @OnClick({R.id.confirm, R.id.rate_tips})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:

                // This local String shadows the brokerage TextView field for the rest of this
                // case.
                String brokerage = number.getText().toString();

                if (StringUtil.isEmpty(brokerage)) {
                    Toast.makeText(WithdrawActivity.this, ResUtil.getString(R.string.total_fee_error_tips), Toast.LENGTH_SHORT).show();
                    return;
                }

                double num = Double.valueOf(brokerage);
                // The range is inclusive: 0.99 and 10000.01 get a toast, while 1 and 10000 pass.
                if (num < 1 || num > 10000) {
                    Toast.makeText(WithdrawActivity.this, ResUtil.getString(R.string.brokerage_error_tips), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both the typed amount and the fee saved by the watcher pass through
                // StringUtils.toMoney before the presenter gets them.
                presenter.withdraw("" + StringUtils.toMoney(brokerage), "" + StringUtils.toMoney(str_fee));

                break;
            case R.id.rate_tips:

                showRateTipsDialog();

                break;
            default:
                break;
        }
    }

    /**
     * 显示比率说明弹窗
     */
    private void showRateTipsDialog() {
        // One dialog per activity; the isShowing check skips the show call while the dialog is
        // already open.
        if (rateTipsDialog == null) {
            rateTipsDialog = new RateTipsDialog(this);
        }

        if (!rateTipsDialog.isShowing()) {
            rateTipsDialog.show();
        }

    }

    @Override
    public void withdrawSuccess() {

        Toast.makeText(this, ResUtil.getString(R.string.submitted_to_audit_success), Toast.LENGTH_SHORT).show();
        // The screen closes only on success; on failure it stays open with the typed amount, so
        // the user can try again.
        finish();
    }

    @Override
    public void withdrawFail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
