/*
 * Shows live orders on the map and lets the user act on them. The camera drives loading: each
 * settled move writes its centre into CurrLocation's shared latitude and longitude and asks the
 * presenter for orders there. The presenter answers through updateMarkerList, which redraws all
 * markers, each carrying its order. Taking, cancelling or chatting happens in a detail dialog; a
 * successful take or cancel closes it and reloads the same centre. The MapView gets its lifecycle
 * calls forwarded from the fragment's own.
 */
package com.garrolio.chagedui.map.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.garrolio.bean.Order;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.map.data.CurrLocation;
import com.garrolio.chagedui.map.presenter.MapContract;
import com.garrolio.chagedui.map.presenter.MapPresenter;
import com.garrolio.chat.ChatManager;
import com.garrolio.dialog.OrderDetailDialog;
import com.garrolio.dialog.SearchOrderDetailDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import ubossmerchant.com.baselib.mvp.MVPFragment;

/**
 * The home map: live orders near the map centre as markers. Tapping one opens its detail dialog,
 * where an order can be taken, or cancelled by its creator.
 */
public class MapFragment extends MVPFragment<MapContract.Presenter> implements MapContract.View {

    private MapView mapView;
    private AMap aMap;
    /**
     * The dialog last opened, kept so presenter callbacks and the avatar tap can close it; each
     * marker tap replaces it.
     */
    SearchOrderDetailDialog detailDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mapView = view.findViewById(R.id.map);
        // The MapView gets onCreate with the saved state before getMap is called; onResume,
        // onPause and onDestroyView below forward the rest of its lifecycle.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            // Intermediate positions during a drag are ignored; only the settled one loads orders.
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The settled centre is where orders are searched, and where new orders are placed.
                CurrLocation.latitude = cameraPosition.target.latitude;
                CurrLocation.longitude = cameraPosition.target.longitude;
                query();
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The Order comes from the object set on the marker in updateMarkerList; returning
                // true consumes the tap, so the map's default marker handling is skipped.
                showDetailDialog((Order) marker.getObject());
                return true;
            }
        });
        return view;
    }

    @Override
    protected MapContract.Presenter onCreatePresenter() {
        return new MapPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Moving the camera settles it, which queries the orders around it.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(CurrLocation.latitude, CurrLocation.longitude), 15));
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    /**
     * Coordinates go as degrees × 1e6, as CreateOrderActivity sends them.
     */
    private void query() {
        // Longitude goes first, then latitude. For example, longitude 116.397128 gives
        // "116397128"; the int cast truncates toward zero, dropping anything finer than a
        // millionth of a degree.
        presenter.Query("" + (int) (CurrLocation.longitude * 1000000), "" + (int) (CurrLocation.latitude * 1000000));
    }

    private void showDetailDialog(Order order) {
        detailDialog = new SearchOrderDetailDialog(getActivity(), order);
        detailDialog.setOrderClickListener(new OrderDetailDialog.OrderClickListener() {
            @Override
            public void onReceive(Order order) {
                // Taking an order needs a login; when the user is not logged in, the tap does
                // nothing here.
                if (presenter.isLogin()) {
                    presenter.receiveOrder(order.oid);
                }
            }

            @Override
            public void onCancel(Order order) {
                presenter.cancelOrder(order.oid);
            }
        });
        detailDialog.setAvatraClickListener(new OrderDetailDialog.AvatraClickListener() {
            @Override
            public void onClick(Order order) {
                if (presenter.isLogin()) {
                    // The chat library's user cache gets the creator's id, name and avatar before
                    // the private chat opens.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(order.create_uid, order.create_user_name, Uri.parse(order.getCreateAvatar())));
                    ChatManager.getInstance().startPrivateChat(getActivity(), order.create_uid, order.create_user_name);
                    // The dialog closes once the chat has been started.
                    detailDialogDismiss();
                }
            }
        });
        detailDialog.show();
    }

    private void detailDialogDismiss() {
        // detailDialog is null until the first marker tap.
        if (detailDialog != null) {
            detailDialog.dismiss();
        }
    }

    @Override
    public void updateMarkerList(ArrayList<Order> orders) {
        // clear removes every marker first, so orders missing from the new result disappear from
        // the map.
        aMap.clear();
        for (Order order : orders) {
            // Stored coordinates are strings in degrees × 1e6, divided back here: "39908823" gives
            // 39.908823. LatLng takes latitude first. A non-numeric value throws
            // NumberFormatException and stops the loop.
            LatLng latLng = new LatLng(Double.parseDouble(order.latitude) / 1000000, Double.parseDouble(order.longitude) / 1000000);
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(order.storeName));
            marker.setObject(order);
        }
    }

    @Override
    public void receiveOrderSuccess() {
        detailDialogDismiss();
        // Reloads around the current centre so the markers reflect the change.
        query();
    }

    @Override
    public void cancelOrderSuccess() {
        detailDialogDismiss();
        query();
    }
}
