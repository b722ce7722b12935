/*
 * Lets the user pick a city and returns it to the caller. initData fills cities before initView
 * builds the list on it: entry 0 stands for the located city, the rest come from an asset file of
 * name|pinyin lines. The adapter groups rows under the first letter of each pinyin. A tap sets the
 * result and finishes, except on row 0 while locating has not succeeded. locateState, set once in
 * initData, decides both row 0's text and whether it can be tapped.
 */
package com.garrolio.chagedui.home.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.R;
import com.garrolio.citypicker.model.LocateState;
import com.garrolio.citypicker.utils.PinyinUtils;
import com.garrolio.tracer.Tracer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ubossmerchant.com.baselib.ui.BaseActivity;
import ubossmerchant.com.baselib.util.ResUtil;
import ubossmerchant.com.baselib.util.StringUtil;

/**
 * 选择城市: the located city first, then the cities of assets/cities.txt under their first letters.
 * The picked city goes back to the caller as "picked_city".
 */
public class CityPickerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listview)
    RecyclerView listview;

    /**
     * Each entry is {name, pinyin}. The located city's pinyin is "0", which PinyinUtils files under "定位".
     */
    List<String[]> cities = new ArrayList<>();
    int locateState = LocateState.LOCATING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initData();
        initView();
    }

    private void initData() {
        String locationCity = AccountManager.getInstance().getLocationCity();
        // A stored location city means SUCCESS; without one and without fine location permission
        // it is FAILED; otherwise it stays LOCATING, and nothing in this activity changes it
        // later.
        if (!StringUtil.isEmpty(locationCity)) {
            locateState = LocateState.SUCCESS;
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            locateState = LocateState.FAILED;
        }
        // Row 0 is added even when the name is empty, so the file's cities start at index 1 and
        // position 0 is always this row.
        cities.add(new String[]{locationCity, "0"});
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("cities.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must split on '|' into exactly two fields, name then pinyin; any other
                // line is skipped.
                String[] city = line.split("\\|");
                if (city.length == 2) {
                    cities.add(city);
                }
            }
            reader.close();
        } catch (IOException e) {
            // A read failure is only logged; the list keeps row 0 and whatever lines were read
            // before the failure.
            Tracer.i("cities:" + e.toString());
        }
    }

    private void initView() {
        listview.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<String[], BaseViewHolder> adapter = new BaseQuickAdapter<String[], BaseViewHolder>(R.layout.item_city, cities) {
            @Override
            protected void convert(BaseViewHolder helper, String[] item) {
                // indexOf compares arrays by reference, and every entry is its own array, so this
                // finds the entry being bound.
                int position = cities.indexOf(item);
                String letter = PinyinUtils.getFirstLetter(item[1]);
                // A section key shows on the first city under it.
                boolean first = position == 0 || !letter.equals(PinyinUtils.getFirstLetter(cities.get(position - 1)[1]));
                // Row 0 shows the located_city label instead of a letter and its text from
                // locatedText. With pinyins "beijing", "baoding", "changsha" on rows 1 to 3, the
                // section shows on rows 1 and 3 and is hidden on row 2.
                helper.setText(R.id.section, position == 0 ? ResUtil.getString(R.string.located_city) : letter)
                        .setGone(R.id.section, first)
                        .setText(R.id.name, position == 0 ? locatedText() : item[0]);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unless locating succeeded, row 0 holds a status text, not a city, so the tap is
                // ignored and the picker stays open.
                if (position == 0 && locateState != LocateState.SUCCESS) {
                    return;
                }
                Intent data = new Intent();
                // The result is the name field; for row 0 that is the stored location city.
                data.putExtra("picked_city", cities.get(position)[0]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        listview.setAdapter(adapter);
    }

    /**
     * Row 0's text: the city on SUCCESS, the locate_failed text on FAILED, and the locating text
     * for any other state.
     */
    private String locatedText() {
        switch (locateState) {
            case LocateState.SUCCESS:
                return cities.get(0)[0];
            case LocateState.FAILED:
                return ResUtil.getString(R.string.locate_failed);
            default:
                return ResUtil.getString(R.string.locating);
        }
    }

    /**
     * No presenter: all data here is local.
     */
    @NonNull
    @Override
    protected Object onCreatePresenter() {
        return null;
    }

    /**
     * 233 must match the check in HomeActivity.onActivityResult.
     */
    public static void launchActivity(Activity fromActivity) {
        // Started for a result, so the pick reaches fromActivity's onActivityResult with RESULT_OK
        // and the "picked_city" extra; backing out returns RESULT_CANCELED without data.
        Intent intent = new Intent();
        intent.setClass(fromActivity, CityPickerActivity.class);
        fromActivity.startActivityForResult(intent, 233);
    }
}
