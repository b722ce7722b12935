/*
 * Robolectric tests of the city picker opened from the home screen. The first test logs in,
 * supplies a location fix and permissions, and waits until AccountManager holds a located city. It
 * then opens the picker through openPicker and checks the list: the located row comes first, and a
 * section header shows only on the first city of each letter. The picked row's result is handed
 * back to home by hand, and the test checks it on home, in AccountManager and in the place search.
 * The second test checks that the located row can't be picked while locating has failed or is
 * still pending.
 */
package com.garrolio.chagedui;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.home.ui.CityPickerActivity;
import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.home.ui.SearchActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a city from home, the located city first.
 */
public class CityPickerTest extends AppTest {

    /**
     * The located city lives in the AccountManager singleton, which outlives the test.
     */
    private ShadowActivity.IntentForResult openPicker(HomeActivity home) {
        click(home.findViewById(R.id.view_citypicker));
        // This takes the start record queued by the click above, so each call needs its own click
        // on the city view.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CityPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The test pins the request code to 233, so a change on home's side fails here.
        assertEquals(233, started.requestCode);
        // The tests launch the picker with this exact intent and later pass it back to
        // receiveResult.
        return started;
    }

    @Test
    public void pickedCityIsShownStoredAndSearchedIn() throws Exception {
        loginApp("13800138000", "小明同学");
        AppStart.giveFix(app, LAT, LON);
        ActivityController<HomeActivity> controller = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        AppStart.allowPermissions(app, controller);
        // Locating is asynchronous, so this waits for it; without the wait the first row could
        // still read as locating.
        waitFor(() -> !AccountManager.getInstance().getLocationCity().isEmpty());
        HomeActivity home = controller.get();
        ShadowActivity.IntentForResult started = openPicker(home);
        CityPickerActivity picker = launch(CityPickerActivity.class, started.intent);
        RecyclerView list = picker.findViewById(R.id.listview);
        assertEquals(app.getString(R.string.located_city), text(row(list, 0), R.id.section));
        assertEquals("深圳市", text(row(list, 0), R.id.name));
        assertEquals("北京", text(row(list, 1), R.id.name));
        // 重庆 opens C; 成都 under it has no header, and no gap
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.section).getVisibility());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.section).getVisibility());
        // This picks position 1 rather than the located row, so the city stored afterwards differs
        // from the located one and shows that the pick was used.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(picker.isFinishing());

        // Robolectric doesn't route the picker's result to home by itself, so the result code and
        // intent are delivered here against the launching intent.
        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京", ((TextView) home.findViewById(R.id.city_name)).getText().toString());
        // Initialising the account again before reading the city checks that the pick is still
        // there once the account is set up anew.
        AccountManager.getInstance().init(app);
        assertEquals("北京", AccountManager.getCity());

        click(home.findViewById(R.id.search_view));
        SearchActivity search = next(home, SearchActivity.class);
        RecyclerView places = search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.search_content)).setText("星巴克");
        // Results arrive asynchronously, so this waits until the list holds exactly one row.
        waitFor(() -> places.getAdapter().getItemCount() == 1);
        assertEquals("星巴克(王府井店)", text(row(places, 0), R.id.name));
    }

    @Test
    public void unlocatedRowCannotBePicked() {
        // Home is launched without a fix and without location permission.
        HomeActivity home = launch(HomeActivity.class);
        // no location permission: locating failed
        CityPickerActivity picker = launch(CityPickerActivity.class, openPicker(home).intent);
        RecyclerView list = picker.findViewById(R.id.listview);
        assertEquals(app.getString(R.string.locate_failed), text(row(list, 0), R.id.name));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertFalse(picker.isFinishing());

        // allowed but no fix yet: still locating
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A new picker is opened after the grant because the first row's text is read from the
        // locating state when the picker is created.
        picker = launch(CityPickerActivity.class, openPicker(home).intent);
        list = picker.findViewById(R.id.listview);
        assertEquals(app.getString(R.string.locating), text(row(list, 0), R.id.name));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertFalse(picker.isFinishing());
    }
}
