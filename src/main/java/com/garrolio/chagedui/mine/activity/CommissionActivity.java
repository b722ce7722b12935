/*
 * Shows the commission balance, the settlement fee rate and the bound bank card. From here the
 * user goes to withdrawal, card editing, fee tips or deal records. initView reads all figures from
 * AccountManager and runs on create, on every resume and after each presenter success, so the
 * screen redraws whenever fresh user info or rates arrive. Withdrawal needs a bound card; without
 * one, confirm opens a dialog that leads to adding a card instead.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.mine.presenter.CommissionContract;
import com.garrolio.chagedui.mine.presenter.CommissionPresenter;
import com.garrolio.chagedui.ui.view.dialog.CustomDialog;
import com.garrolio.chagedui.ui.view.dialog.RateTipsDialog;

import java.text.DecimalFormat;

import ubossmerchant.com.baselib.ui.BaseYellowActivity;
import ubossmerchant.com.baselib.util.StringUtil;

/**
 * 佣金结算页面
 */
public class CommissionActivity extends BaseYellowActivity<CommissionPresenter> implements CommissionContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @BindView(R.id.sum)
    TextView sum;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.rate_tips)
    ImageView rateTips;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.bank_card_no)
    TextView bankCardNo;
    @BindView(R.id.bank_view)
    RelativeLayout bankView;
    @BindView(R.id.deal)
    TextView deal;
    @BindView(R.id.rate_tips_text)
    TextView rateTipsText;

    /**
     * Both dialogs are created on first use and reused afterwards.
     */
    CustomDialog customDialog;
    RateTipsDialog rateTipsDialog;

    @NonNull
    @Override
    protected CommissionPresenter onCreatePresenter() {
        return new CommissionPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initView();
        presenter.getUserInfo();
        presenter.getRates();
    }

    /**
     * Redraws and reloads after the user returns from the card or withdraw screens, so a newly
     * bound card or changed balance shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
        presenter.getUserInfo();
    }

    private void initView() {
        // Casting before dividing keeps the fraction. With the pattern "0.0#", 12345 shows as
        // 123.45, 12300 as 123.0 and 5 as 0.05.
        double balance = (double) AccountManager.getAccountBalance() / 100;
        sum.setText(new DecimalFormat("0.0#").format(balance));
        // %% prints a literal percent sign after the rate, so a rate of 0.6 reads as 0.6%.
        rateTipsText.setText(String.format("结算将收取%s%%的手续费", AccountManager.getRate()));

        // An empty bank category id is the test for "no bound card", both here and in the confirm
        // click.
        if (StringUtil.isEmpty(AccountManager.getBankCategoryId())) {//银行卡为空
            bankView.setVisibility(View.GONE);
        } else {
            bankView.setVisibility(View.VISIBLE);
            bankName.setText(AccountManager.getBankName());
            String s = AccountManager.getBankCardNo();
            // Keeps only the last four characters, so a number ending in 1234 shows 1234. The
            // stored number needs at least four characters.
            s = s.substring(s.length() - 4, s.length());
            bankCardNo.setText(s);
        }
    }

    public static void launchActivity(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, CommissionActivity.class);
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


    @OnClick({R.id.confirm, R.id.rate_tips, R.id.bank_view, R.id.deal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Uses the same empty-category test as initView, so the dialog appears exactly
                // when the card row is hidden.
                if (StringUtil.isEmpty(AccountManager.getBankCategoryId())) {//银行卡为空
                    showAddBankCardDialog();
                } else {
                    WithdrawActivity.launchActivity(this);
                }
                break;
            case R.id.rate_tips:
                showRateTipsDialog();
                break;
            case R.id.bank_view:
                // Type 2 opens the card screen in modify mode.
                AddBankCradActivity.launchActivity(this, 2);
                break;
            case R.id.deal:
                DealRecordActivity.launchActivity(this);
                break;
        }
    }

    private void showAddBankCardDialog() {
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
            customDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    // Type 1 opens the card screen in add mode.
                    AddBankCradActivity.launchActivity(CommissionActivity.this, 1);
                }
            });
        }
        // Calling show is skipped while the dialog is already visible, so repeated taps never
        // stack it.
        if (!customDialog.isShowing())
            customDialog.show();
    }

    private void showRateTipsDialog() {
        if (rateTipsDialog == null) {
            rateTipsDialog = new RateTipsDialog(this);
        }
        if (!rateTipsDialog.isShowing())
            rateTipsDialog.show();
    }

    /**
     * Both presenter callbacks only redraw from AccountManager.
     */
    @Override
    public void getUserInfoSuccess() {
        initView();
    }

    @Override
    public void getRatesSuccess() {
        initView();
    }
}
