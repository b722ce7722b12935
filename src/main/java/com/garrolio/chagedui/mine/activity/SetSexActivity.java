/*
 * Lets the user pick a sex and returns it to the caller under the "sex" extra with RESULT_OK. It
 * is opened for a result with request code 222, and tapping male returns "1" while tapping female
 * returns "2".
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrolio.chagedui.R;

import ubossmerchant.com.baselib.ui.BaseActivity;

public class SetSexActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.male)
    TextView male;
    @BindView(R.id.female)
    TextView female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initView();
    }

    private void initView() {
    }

    public static void launchActivity(Activity fromActivity) {
        final Intent intent = new Intent();
        intent.setClass(fromActivity, SetSexActivity.class);
        // 222 is the code SettingActivity checks before reading the "sex" extra.
        fromActivity.startActivityForResult(intent, 222);
    }

    @NonNull
    @Override
    protected Object onCreatePresenter() {
        // There is no presenter; the two taps are handled here.
        return null;
    }

    @OnClick({R.id.male, R.id.female})
    public void onViewClicked(View view) {
        // SettingActivity shows "1" as male and any other value as female, so these two codes must
        // stay in step with that check.
        switch (view.getId()) {
            case R.id.male:
                result("1");
                break;
            case R.id.female:
                result("2");
                break;
        }
    }

    /**
     * The result is set before finish so the caller receives it as this screen closes.
     */
    private void result(String sex){
        Intent data = new Intent();
        data.putExtra("sex", sex);

        setResult(RESULT_OK, data);
        finish();
    }
}
