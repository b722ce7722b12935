/*
 * Collects a new nickname and returns it to the caller under the "nickname" extra with RESULT_OK;
 * it is opened for a result with request code 111. Tapping confirm validates the text, and an
 * empty name or a word count below 4 or above 16 shows a toast and keeps the screen open.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrolio.chagedui.R;
import com.garrolio.chagedui.utils.StringUtils;

import ubossmerchant.com.baselib.ui.BaseActivity;
import ubossmerchant.com.baselib.util.ResUtil;

public class SetNickNameActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_nickname)
    EditText edNickname;
    @BindView(R.id.confirm)
    TextView confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nick_name);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initView();
    }


    private void initView() {

    }

    public static void launchActivity(Activity fromActivity) {
        final Intent intent = new Intent();
        intent.setClass(fromActivity, SetNickNameActivity.class);
        // SettingActivity reads the nickname in its onActivityResult branch for request code 111.
        fromActivity.startActivityForResult(intent, 111);
    }
    @NonNull
    @Override
    protected Object onCreatePresenter() {
        // This screen has no presenter and does all its own work.
        return null;
    }

    @OnClick(R.id.confirm)
    public void onViewClicked() {
        // The checks run in order: empty text first, then the StringUtils.getWordCount bounds,
        // which are inclusive. A count of 4 or 16 is accepted, while 3 or 17 is rejected.
        String strNickName = edNickname.getText().toString();
        if (strNickName.length() == 0) {
            Toast.makeText(this, ResUtil.getString(R.string.nickname_cannot_be_empty), Toast.LENGTH_SHORT).show();
        } else if (StringUtils.getWordCount(strNickName) < 4) {
            Toast.makeText(this, ResUtil.getString(R.string.nickname_length_short), Toast.LENGTH_SHORT).show();
        } else if (StringUtils.getWordCount(strNickName) > 16) {
            Toast.makeText(this, ResUtil.getString(R.string.nickname_length_long), Toast.LENGTH_SHORT).show();
        } else {
            Intent data = new Intent();
            data.putExtra("nickname", strNickName);

            // A result is set only after validation passes; leaving with back sends the caller no
            // nickname.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
