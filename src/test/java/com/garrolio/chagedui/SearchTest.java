/*
 * Checks the two place searches on HomeActivity, both gated by login: the search_view entry
 * opening SearchActivity, and the cao button opening a NearStoreWindow of places near the map
 * centre. Lists are compared row by row on name, address and distance text, and a tapped row opens
 * CreateOrderActivity titled with that place. failedPoiSearch feeds a failed answer straight to a
 * screen's presenter to show that a failed search leaves the rows already shown. Without a login
 * each entry shows a new LoginDialog and starts nothing.
 */
package com.garrolio.chagedui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.poisearch.PoiSearch;
import com.garrolio.chagedui.home.ui.CreateOrderActivity;
import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.home.ui.SearchActivity;
import com.garrolio.chagedui.ui.view.dialog.LoginDialog;
import com.garrolio.chagedui.ui.view.popupwindow.NearStoreWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search places and stores near you; both need a login.
 */
public class SearchTest extends AppTest {

    /**
     * The toolbar title carries the chosen place's name, which is how the tests tell which place
     * CreateOrderActivity was opened for.
     */
    private static String title(CreateOrderActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * The POI search answers as AMap does offline: an error code and no result.
     */
    private static void failedPoiSearch(Activity screen) {
        // Reads the private field named presenter by reflection, so these tests need that field to
        // exist and implement OnPoiSearchListener.
        PoiSearch.OnPoiSearchListener presenter = ReflectionHelpers.getField(screen, "presenter");
        // A null result with error code 1804; callers then check the row count is unchanged.
        presenter.onPoiSearched(null, 1804);
    }

    @Test
    public void searchListsPlacesAndOpensCreateOrder() throws Exception {
        loginApp("13800138000", "小明同学");
        HomeActivity home = launch(HomeActivity.class);
        click(home.findViewById(R.id.search_view));
        SearchActivity search = next(home, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.listview);
        EditText box = search.findViewById(R.id.search_content);
        View tips = search.findViewById(R.id.search_tips);

        // on open: the 8 places within 1 km of the device, nearest first
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("市民中心", text(row(list, 0), R.id.name));
        assertEquals("福田区福中三路市民中心", text(row(list, 0), R.id.addres));
        // Distances are whole metres with an m suffix: 177m here, 12752m for a store in another
        // district below.
        assertEquals("177m", text(row(list, 0), R.id.distance));
        failedPoiSearch(search);
        // A late failed answer must not wipe the 8 rows already shown.
        assertEquals(8, list.getAdapter().getItemCount());

        // a word: places of the city whose name holds it, wherever they are
        box.setText("星巴克");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("星巴克(市民中心店)", text(row(list, 0), R.id.name));
        assertEquals("星巴克(海岸城店)", text(row(list, 1), R.id.name));
        // 12752m puts the second match far outside the 1 km of the opening list.
        assertEquals("12752m", text(row(list, 1), R.id.distance));

        box.setText("火锅");
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        // A word with no match shows search_tips and hides the list instead of showing an empty
        // one.
        assertEquals(View.GONE, list.getVisibility());

        click(search.findViewById(R.id.iv_clean));
        assertEquals("", box.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, tips.getVisibility());
        // Clearing empties the box and the list and undoes the no-result state: tips hidden, list
        // visible again.
        assertEquals(View.VISIBLE, list.getVisibility());

        box.setText("图书馆");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // The title proves the tapped place, the only match, reached CreateOrderActivity.
        assertEquals("深圳图书馆", title(next(search, CreateOrderActivity.class)));
    }

    @Test
    public void caoListsPlacesNearTheMapCentre() throws Exception {
        loginApp("13800138000", "小明同学");
        HomeActivity home = launch(HomeActivity.class);
        // the user moves the map to 海岸城 (南山), far from the device
        ((MapView) home.findViewById(R.id.map)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5172, 113.9367), 15));
        // cao searches around the camera target, not the device, so the window lists places around
        // 海岸城.
        click(home.findViewById(R.id.cao));
        // The window is the latest popup the app showed, cast to its own class.
        NearStoreWindow window = (NearStoreWindow) shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        RecyclerView list = window.getContentView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("海岸城购物中心", text(row(list, 0), R.id.name));
        // 23m is measured from the map centre set above.
        assertEquals("23m", text(row(list, 0), R.id.distance));
        assertEquals("星巴克(海岸城店)", text(row(list, 1), R.id.name));
        // The failed answer goes to home's presenter, the one whose search fills this window.
        failedPoiSearch(home);
        assertEquals(2, list.getAdapter().getItemCount());

        click(list.findViewHolderForAdapterPosition(1).itemView);
        // Picking a row closes the window before CreateOrderActivity opens for that place.
        assertFalse(window.isShowing());
        assertEquals("星巴克(海岸城店)", title(next(home, CreateOrderActivity.class)));
    }

    @Test
    public void searchAndCaoAskForLoginFirst() {
        HomeActivity home = launch(HomeActivity.class);
        click(home.findViewById(R.id.search_view));
        LoginDialog first = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // nothing started but home's permission request
        assertNull(shadowOf(home).getNextStartedActivity().getComponent());
        first.dismiss();

        click(home.findViewById(R.id.cao));
        LoginDialog second = (LoginDialog) ShadowDialog.getLatestDialog();
        // A second tap builds a new dialog instead of reshowing the dismissed one.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // No popup was ever shown, so the login check comes before the window.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
