/*
 * Holds two pages in a ViewPager, earnings at index 0 and withdrawals at index 1, each with a tab
 * label and an underline. Swiping and tapping a tab both go through setButtonState. It colours the
 * active tab yellow and the other gray, shows only the active underline and moves the pager to
 * that index. The screen has no presenter, and the fragments carry the content.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrolio.chagedui.R;
import com.garrolio.chagedui.adapter.FragmentAdapter;
import com.garrolio.chagedui.mine.fragment.EarnFragment;
import com.garrolio.chagedui.mine.fragment.WithdrawFragment;

import java.util.ArrayList;

import ubossmerchant.com.baselib.ui.BaseActivity;
import ubossmerchant.com.baselib.util.ResUtil;

/**
 * 交易记录
 */
public class DealRecordActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_earn)
    TextView tvEarn;
    @BindView(R.id.tv_withdraw_list)
    TextView tvWithdrawList;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;

    /**
     * The add order sets the page index: earnings first, withdrawals second, matching the
     * positions setButtonState handles.
     */
    ArrayList<Fragment> fragmentsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_record);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initView();
        initViewPager();
    }

    private void initView() {

    }

    private void initViewPager() {
        fragmentsList = new ArrayList<>();
        //收益
        Fragment earnFragment = new EarnFragment();
        fragmentsList.add(earnFragment);
        //提款
        Fragment withdrawFragment = new WithdrawFragment();
        fragmentsList.add(withdrawFragment);

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentsList));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step with swipes. setButtonState then sets the same page
                // again, and ViewPager does not fire onPageSelected for an unchanged page, so this
                // does not loop.
                setButtonState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static void launchActivity(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, DealRecordActivity.class);
        fromActivity.startActivity(intent);
    }

    @NonNull

    @Override
    protected Object onCreatePresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @OnClick({R.id.tv_earn, R.id.tv_withdraw_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_earn://切换到收益
                // A tap on a tab goes through the same path as a swipe, so labels, underline and
                // page always change together.
                setButtonState(0);
                break;
            case R.id.tv_withdraw_list://切换到提款列表
                setButtonState(1);
                break;
        }
    }

    /**
     * Positions other than 0 and 1 change nothing.
     */
    private void setButtonState(int position) {
        switch (position) {
            case 0:
                tvEarn.setTextColor(ResUtil.getColor(R.color.bgYellow));
                tvWithdrawList.setTextColor(ResUtil.getColor(R.color.textColorGray));
                viewPager.setCurrentItem(0);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                break;
            case 1:
                tvWithdrawList.setTextColor(ResUtil.getColor(R.color.bgYellow));
                tvEarn.setTextColor(ResUtil.getColor(R.color.textColorGray));
                viewPager.setCurrentItem(1);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                break;
        }
    }

}
