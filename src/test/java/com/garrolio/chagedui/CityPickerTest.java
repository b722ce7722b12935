package com.garrolio.chagedui;

import android.Manifest;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.home.ui.CityPickerActivity;
import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.home.ui.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: picking a city from home, the located city first.
 */
public class CityPickerTest extends AppTest {

    /**
     * The located city lives in the AccountManager singleton, which outlives the test.
     */
    @After
    public void forgetLocatedCity() {
        AccountManager.getInstance().setLocationCity("");
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private ShadowActivity.IntentForResult openPicker(HomeActivity home) {
        click(home.findViewById(R.id.view_citypicker));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CityPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(233, started.requestCode);
        return started;
    }

    @Test
    public void pickedCityIsShownStoredAndSearchedIn() throws Exception {
        // the device allows location and gets a fix in 深圳市
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.garrolio.location.LocationManager.getInstance().init(app);
        Address address = new Address(Locale.CHINA);
        address.setLocality("深圳市");
        shadowOf((Geocoder) ReflectionHelpers.getField(com.garrolio.location.LocationManager.getInstance(), "geocoder"))
                .setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> !AccountManager.getInstance().getLocationCity().isEmpty());

        loginApp("13800138000", "小明同学");
        HomeActivity home = launch(HomeActivity.class);
        ShadowActivity.IntentForResult started = openPicker(home);
        CityPickerActivity picker = launch(CityPickerActivity.class, started.intent);
        RecyclerView list = picker.findViewById(R.id.listview);
        assertEquals(app.getString(R.string.located_city), text(list, 0, R.id.section));
        assertEquals("深圳市", text(list, 0, R.id.name));
        assertEquals("北京", text(list, 1, R.id.name));
        click(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(picker.isFinishing());

        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京", ((TextView) home.findViewById(R.id.city_name)).getText().toString());
        AccountManager.getInstance().init(app);
        assertEquals("北京", AccountManager.getCity());

        click(home.findViewById(R.id.search_view));
        SearchActivity search = next(home, SearchActivity.class);
        RecyclerView places = search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.search_content)).setText("星巴克");
        waitFor(() -> places.getAdapter().getItemCount() == 1);
        assertEquals("星巴克(王府井店)", text(places, 0, R.id.name));
    }

    @Test
    public void unlocatedRowCannotBePicked() {
        HomeActivity home = launch(HomeActivity.class);
        // no location permission: locating failed
        CityPickerActivity picker = launch(CityPickerActivity.class, openPicker(home).intent);
        RecyclerView list = picker.findViewById(R.id.listview);
        assertEquals(app.getString(R.string.locate_failed), text(list, 0, R.id.name));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertFalse(picker.isFinishing());

        // allowed but no fix yet: still locating
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        picker = launch(CityPickerActivity.class, openPicker(home).intent);
        list = picker.findViewById(R.id.listview);
        assertEquals(app.getString(R.string.locating), text(list, 0, R.id.name));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertFalse(picker.isFinishing());
    }
}
