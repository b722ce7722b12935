package com.garrolio.chagedui.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrolio.chagedui.R;

public class NearStoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_near_store);
    }

    public static void launchActivity(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, NearStoreActivity.class);
        fromActivity.startActivity(intent);
    }
}
