/*
 * Displays one conversation screen whose toolbar title is taken from the "title" query parameter
 * of the launching intent's data URI, and turns the toolbar's home button into a back press.
 */
package com.garrolio.chat.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrolio.chat.R;

import ubossmerchant.com.baselib.ui.BaseActivity;

public class ConversationActivity extends BaseActivity {

    @BindView(R.id.rc_scroll_item)
    Toolbar toolbar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // Binding must follow setContentView so the toolbar field is looked up in the inflated
        // layout; before it the field is null.
        ButterKnife.bind(this);
        Uri mUri = getIntent().getData();
        // The launching intent must carry a data URI with a title parameter for this line to
        // succeed.
        toolbar.setTitle(mUri.getQueryParameter("title").toString());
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
        // The home (up) item is consumed by navigating back and reporting true; every other item
        // goes to the superclass.
        if (android.R.id.home == itemId) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
