/*
 * Walks the Mine screen and its settings as a logged-in user. What each screen shows is compared
 * with the account held by AccountManager and with the profile the backend returns from
 * /auth/user. Screens started by a click are picked up with next, and their results are handed
 * back with returnResult, so each test follows the real order of activity launches. The avatar
 * test goes from picker to crop to upload, then fetches the uploaded file back over HTTP.
 */
package com.garrolio.chagedui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.mine.activity.CommissionActivity;
import com.garrolio.chagedui.mine.activity.MineActivity;
import com.garrolio.chagedui.mine.activity.MyOrderListActivity;
import com.garrolio.chagedui.mine.activity.ReceiveOrderListActivity;
import com.garrolio.chagedui.mine.activity.SetNickNameActivity;
import com.garrolio.chagedui.mine.activity.SetSexActivity;
import com.garrolio.chagedui.mine.activity.SettingActivity;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mine and settings: profile, nickname, sex, avatar and log out.
 */
public class MineTest extends AppTest {
    /**
     * Eleven digits, so the settings screen masks the middle of the number.
     */
    private static final String MOBILE = "13812345678";
    /**
     * Missing parent directories are created first, so the file can be written under external
     * storage.
     */
    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /**
     * The current profile as the backend holds it, read with the user's own session.
     */
    private JsonObject user(Device me) throws Exception {
        return me.call("GET", "/auth/user").getAsJsonObject("data");
    }

    @Test
    public void userButtonOpensMineWithItsEntries() throws Exception {
        loginApp(MOBILE, "小明同学");
        HomeActivity home = launch(HomeActivity.class);
        click(home.findViewById(R.id.btn_user));
        MineActivity mine = next(home, MineActivity.class);
        assertEquals("小明同学", text(mine, R.id.nickname));

        // Entries and screens are parallel arrays: clicking entries[i] must start screens[i].
        int[] entries = {R.id.my_orders, R.id.received_orders, R.id.commission, R.id.setting};
        Class<?>[] screens = {MyOrderListActivity.class, ReceiveOrderListActivity.class, CommissionActivity.class,
                SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(mine.findViewById(entries[i]));
            assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsShowTheProfileAndSaveANewNickname() throws Exception {
        Device me = loginApp(MOBILE, "小明同学");
        MineActivity mine = launch(MineActivity.class);
        click(mine.findViewById(R.id.setting));
        SettingActivity setting = next(mine, SettingActivity.class);
        // The middle four digits of 13812345678 are masked, leaving 138, four asterisks and 5678.
        assertEquals("138****5678", text(setting, R.id.mobile));
        assertEquals("小明同学", text(setting, R.id.nicknbame));
        assertEquals("男", text(setting, R.id.sex));

        click(setting.findViewById(R.id.rl_username));
        SetNickNameActivity screen = next(setting, SetNickNameActivity.class);
        ((EditText) screen.findViewById(R.id.ed_nickname)).setText("大明同学");
        click(screen.findViewById(R.id.confirm));
        // Hands the nickname screen's result back to settings, which then saves it to the backend.
        returnResult(setting, screen);
        waitFor(() -> "大明同学".equals(AccountManager.getName()));
        assertEquals(app.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals("大明同学", text(setting, R.id.nicknbame));
        // The backend holds the new nickname and still has sex "1", so only the nickname changed.
        assertEquals("大明同学", user(me).get("nickname").getAsString());
        assertEquals("1", user(me).get("sex").getAsString());
    }

    @Test
    public void nicknameScreenChecksTheWordCount() {
        SetNickNameActivity screen = launch(SetNickNameActivity.class);
        EditText name = screen.findViewById(R.id.ed_nickname);
        // Each pair is an input and the name of the string resource its refusal toast must show.
        String[][] refused = {{"", "nickname_cannot_be_empty"}, {"abc", "nickname_length_short"},
                {"一二三四五六七八九", "nickname_length_long"}};
        for (String[] c : refused) {
            name.setText(c[0]);
            click(screen.findViewById(R.id.confirm));
            // The input is passed as the failure message, so a failing case names the nickname it
            // was testing.
            assertEquals(c[0], app.getString(app.getResources().getIdentifier(c[1], "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
            // A refused nickname leaves the screen open.
            assertFalse(screen.isFinishing());
        }
        // a Chinese character counts 2: 4 and 16 are the bounds that pass
        for (String ok : Arrays.asList("一ab", "一二三四五六七八")) {
            // A fresh screen for each case, so the result code and intent come from that case
            // alone.
            SetNickNameActivity fresh = launch(SetNickNameActivity.class);
            ((EditText) fresh.findViewById(R.id.ed_nickname)).setText(ok);
            click(fresh.findViewById(R.id.confirm));
            assertEquals(Activity.RESULT_OK, shadowOf(fresh).getResultCode());
            // An accepted nickname comes back unchanged in the "nickname" extra with RESULT_OK.
            // "一ab" weighs 2 + 1 + 1 = 4 and eight Chinese characters weigh 16, while the nine
            // refused above weigh 18.
            assertEquals(ok, shadowOf(fresh).getResultIntent().getStringExtra("nickname"));
        }
    }

    @Test
    public void sexScreenSavesTheChoice() throws Exception {
        Device me = loginApp(MOBILE, "小明同学");
        SettingActivity setting = launch(SettingActivity.class);
        click(setting.findViewById(R.id.rl_sex));
        SetSexActivity screen = next(setting, SetSexActivity.class);
        click(screen.findViewById(R.id.female));
        returnResult(setting, screen);
        // Female is stored as sex "2"; the wait covers the save to the backend.
        waitFor(() -> "2".equals(AccountManager.getSex()));
        assertEquals("女", text(setting, R.id.sex));
        assertEquals("2", user(me).get("sex").getAsString());
        // Saving the sex leaves the nickname on the backend as it was.
        assertEquals("小明同学", user(me).get("nickname").getAsString());
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        Device me = loginApp(MOBILE, "小明同学");
        // The photo is written under external storage so that the picker's list can contain its
        // path.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        write(photo, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
        SettingActivity setting = launch(SettingActivity.class);

        click(setting.findViewById(R.id.avatar));
        // Clicking the avatar starts the picker for a result with request code 233.
        assertEquals(233, shadowOf(setting).getNextStartedActivityForResult().requestCode);
        PhotoPickerActivity picker = next(setting, PhotoPickerActivity.class);
        // The picker's content view holds its ListView as its first child; the loop finds the row
        // whose item is the photo's absolute path.
        ListView photos = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        int position = 0;
        while (!photos.getAdapter().getItem(position).equals(photo.getAbsolutePath())) {
            position++;
        }
        // The click selects that item without a row view. returnResult then hands the picked path
        // to settings, which next starts the crop.
        photos.performItemClick(null, position, position);
        returnResult(setting, picker);

        ShadowActivity.IntentForResult crop = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // Canonical paths are compared so that two spellings of the same file still match.
        assertEquals(photo.getCanonicalPath(), new File(crop.intent.getData().getPath()).getCanonicalPath());
        byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 13, 10, 0, (byte) 0x80, (byte) 0xFF, (byte) 0xD9};
        // Settings keeps the crop's output location in its private imageUri field. Writing bytes
        // there does the crop screen's part before RESULT_OK is delivered.
        Uri imageUri = ReflectionHelpers.getField(setting, "imageUri");
        write(new File(imageUri.getPath()), cropped);
        shadowOf(setting).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitFor(() -> app.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast()));
        // The backend stores the avatar as a file name; AccountManager holds the full URL, which
        // ends in the upload path plus that name.
        String name = user(me).get("avatar").getAsString();
        assertTrue(AccountManager.getAvatar().endsWith("/auth/static/upload/" + name));
        // Fetching that URL must return the cropped bytes, not the original photo's.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(AccountManager.getAvatar()).build())
                .execute().body().bytes();
        assertArrayEquals(cropped, served);
    }

    @Test
    public void logOutGoesHomeLoggedOut() throws Exception {
        loginApp(MOBILE, "小明同学");
        MineActivity mine = launch(MineActivity.class);
        click(mine.findViewById(R.id.setting));
        SettingActivity setting = next(mine, SettingActivity.class);
        // Logging out shows a toast, starts HomeActivity, clears the login and finishes the Mine
        // screen that was left beneath settings.
        click(setting.findViewById(R.id.exit));
        assertEquals(app.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(mine.isFinishing());
    }
}
