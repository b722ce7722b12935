package com.garrolio.chagedui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.glodal.GlobaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric plays the device and the user. It creates BaseApplication,
 * starts the backend stand-in in this JVM, launches the launcher activity (HomeActivity) from the
 * launcher intent while the device has a location fix in 深圳, allows the permissions it asks for, then
 * prints the visible texts of the screen and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.start(Uri.parse(GlobaConfig.getInstance().getHost()).getPort());

        giveFix(app, 22.5431, 114.0579);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        HomeActivity home = controller.get();
        allowPermissions(app, controller);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        View root = home.getWindow().getDecorView();
        System.out.println("== " + home.getClass().getSimpleName() + " shows ==");
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * The user allows what the activity asked for, as the system hands it on: the permissions are
     * granted on the device, the activity gets the answer, then it resumes.
     */
    static void allowPermissions(Application app, ActivityController<? extends Activity> controller) {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        controller.pause();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume();
    }

    /**
     * The device: GPS has a fix, whose city the Geocoder names 深圳市.
     */
    static void giveFix(Application app, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setLocality("深圳市");
        shadowOf((Geocoder) ReflectionHelpers.getField(com.garrolio.location.LocationManager.getInstance(), "geocoder"))
                .setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
