/*
 * Shows the signed-in account's masked phone, nickname, sex and avatar, read from AccountManager,
 * and lets the user change them. Nickname and sex come back from SetNickNameActivity (111) and
 * SetSexActivity (222) and go to the presenter. An avatar is picked with PhotoPicker, cropped to a
 * square in imageUri, and that file is uploaded. Both presenter success callbacks rerun initView,
 * which rereads AccountManager. Logout shows a toast, opens the home screen, and then logs out
 * through the application.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.global.BaseApplication;
import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.mine.presenter.SettingContract;
import com.garrolio.chagedui.mine.presenter.SettingPresenter;
import com.garrolio.glodal.GlideConfig;
import com.garrolio.tracer.Tracer;

import java.io.File;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import ubossmerchant.com.baselib.ui.BaseActivity;
import ubossmerchant.com.baselib.util.ResUtil;
import ubossmerchant.com.baselib.util.ToastUtil;

public class SettingActivity extends BaseActivity<SettingContract.Presenter> implements SettingContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.nicknbame)
    TextView nicknbame;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.rl_username)
    RelativeLayout rlUsername;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.exit)
    TextView exit;

    /**
     * These hold the last values the sub-screens returned; each is sent alone, with an empty
     * string in place of the other field.
     */
    String strNickname; //昵称
    String strSex; //性别

    /**
     * A single fixed file at the root of external storage; every crop writes over it and every
     * upload reads it.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";

    private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initView();

    }

    private void initView() {
        // Replacing characters 3 to 6 with four asterisks masks the middle of the phone, e.g.
        // "abcdefghijk" becomes "abc****hijk".
        StringBuilder sb = new StringBuilder(AccountManager.getPhone());
        sb = sb.replace(3, 7, "****");
        mobile.setText(sb.toString());
        nicknbame.setText(AccountManager.getName());
        // "1" shows as the male label, and any other stored value shows as female.
        sex.setText(AccountManager.getSex().equals("1")?"男":"女");
        Glide.with(this)
                .load(AccountManager.getAvatar())
                .apply(GlideConfig.getOptions())
                .into(avatar);

    }

    @NonNull
    @Override
    protected SettingPresenter onCreatePresenter() {
        return new SettingPresenter(this);
    }

    public static void launchActivity(Activity fromActivity) {
        final Intent intent = new Intent();
        intent.setClass(fromActivity, SettingActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up button acts like back and consumes the event.
        if (android.R.id.home == item.getItemId()) {
            result = true;
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    @OnClick({R.id.avatar, R.id.rl_username, R.id.rl_sex, R.id.exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.avatar: //选取图片
                // At most one photo can be picked, and its result arrives under PhotoPicker.REQUEST_CODE.
                PhotoPicker.builder().setPhotoCount(1).start(this);
                break;
            case R.id.rl_username: //编辑昵称
                SetNickNameActivity.launchActivity(this);
                break;
            case R.id.rl_sex: //编辑性别
                SetSexActivity.launchActivity(this);
                break;
            // The toast and the home screen are started before the application logs out.
            case R.id.exit: //退出登录
                ToastUtil.showToast(ResUtil.getString(R.string.logout_success));
                HomeActivity.launchActivity(SettingActivity.this);
                BaseApplication.getInstance().logOut();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK, so a cancelled sub-screen changes nothing. A nickname
        // result sends an empty sex, and a sex result sends an empty nickname.
        if (requestCode == 111 && resultCode == RESULT_OK) {        //编辑昵称回调
            if (data != null) {
                strNickname = data.getExtras().getString("nickname");
                presenter.setUserInfo(strNickname, "");
            }
        } else if (requestCode == 222 && resultCode == RESULT_OK){  //编辑性别回调
            if (data != null) {
                strSex = data.getExtras().getString("sex");
                presenter.setUserInfo("", strSex);
            }
        } else if(requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK){ //选择相册图片回调
            if (data != null) {
                List<String> photos =
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                // Only the first picked path is used. It is turned into a file URI and cropped
                // square into imageUri, and the result returns under Crop.REQUEST_CROP.
                String fileStr = "file:///" +photos.get(0);
                Uri sourceUri = Uri.parse(fileStr);
                Crop.of(sourceUri, imageUri).asSquare().start(this);
                Tracer.i("图片地址：" + photos.get(0));
            }
        } else if (requestCode == 444 && resultCode == RESULT_OK) { //剪切图片回调
            Tracer.i("path:" + imageUri.getPath());
            presenter.uploadAvatar(imageUri.getPath());
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            presenter.uploadAvatar(imageUri.getPath());
        }
    }

    /**
     * Starts a crop through the system crop action. The source file is shared through the app's
     * FileProvider with read permission, and a 1:1, 300×300 JPEG is requested in imageUri, with
     * the result returned under 444.
     */
    public void startPhotoZoom(String filePath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
            Uri photoURI = FileProvider.getUriForFile(this, "com.garrolio.chagedui.FileProvider", new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(photoURI, "image/*");
        intent.putExtra("crop", "true");// 可裁剪
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 444);
    }

    @Override
    public void setUserInfoSuccess() {
        Toast.makeText(this, ResUtil.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
        // Rereads AccountManager so the labels show the stored values.
        initView();
    }

    @Override
    public void uploadAvatarSuccess() {
        Toast.makeText(this, ResUtil.getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
        // Reloads the avatar and the other fields from AccountManager after the upload succeeds.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
