/*
 * Hosts the conversation list screen: inflates its layout, binds the toolbar and installs it as
 * the action bar, with the home button acting as back.
 */
package com.garrolio.chat.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrolio.chat.R;

import ubossmerchant.com.baselib.ui.BaseActivity;

public class ConversationlistActivity extends BaseActivity {

    @BindView(R.id.rc_scroll_item)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversationlist);
        // Must run after setContentView so the toolbar field resolves against the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }

    @Override
    @NonNull
    protected Object onCreatePresenter() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // Home is consumed as a back press; other items fall through to the superclass result.
        if (android.R.id.home == itemId) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
