/*
 * Feeds the shared CurrLocation fields and the account's location city from the platform location
 * service. init creates the Geocoder and checks permissions. Then, for the network and GPS
 * providers the device has, it reports the last known fix at once and subscribes to updates on the
 * main looper. Each fix goes through onLocation, which sets the device position, seeds the map
 * centre while it is still 0,0, and starts a background city lookup. As a singleton, its listener
 * and Geocoder live as long as the process.
 */
package com.garrolio.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.map.data.CurrLocation;
import com.garrolio.tracer.Tracer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Takes fixes from the device's location service (network and GPS) and writes them to
 * CurrLocation; the city of each fix is looked up with Geocoder into AccountManager's location
 * city. Without a location permission it does nothing.
 */
public class LocationManager {

    private static volatile LocationManager singleton;

    private static final String[] PROVIDERS = {
            android.location.LocationManager.NETWORK_PROVIDER,
            android.location.LocationManager.GPS_PROVIDER
    };

    /**
     * One Geocoder serves every fix, also when init runs again once location is allowed
     * (Robolectric's shadow keeps its answers per instance).
     */
    private Geocoder geocoder;

    private LocationManager() {

    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock is taken only while the field is still null.
     */
    public static LocationManager getInstance() {
        if (singleton == null) {
            synchronized (LocationManager.class) {
                if (singleton == null) {
                    singleton = new LocationManager();
                }
            }
        }
        return singleton;
    }

    public void init(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context);
        }
        // Either fine or coarse permission is enough; with neither, no fix is taken and the stored
        // city is left as it was.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Tracer.i("定位：没有定位权限");
            return;
        }
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getAllProviders lists the providers the device has, enabled or not; skipping names not
        // listed keeps requestLocationUpdates from being called with an unknown provider, which
        // throws.
        List<String> providers = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (!providers.contains(provider)) {
                continue;
            }
            // The last known fix, possibly old, gives a position at once instead of waiting for
            // the first update. Network comes before GPS, so when both have a fix, the GPS one is
            // applied last.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocation(last);
            }
            // Updates come at most every 10000 ms and only after moving 10 m; the main looper
            // makes the listener run on the main thread.
            manager.requestLocationUpdates(provider, 10000, 10, listener, Looper.getMainLooper());
        }
    }

    /**
     * One listener serves both providers; only new fixes matter, so status and enable changes are
     * ignored.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private void onLocation(Location location) {
        Tracer.i("定位：" + location.getLatitude() + "," + location.getLongitude());
        // currLatitude and currLongitude follow the newest fix from whichever provider reported
        // last.
        CurrLocation.currLatitude = location.getLatitude();
        CurrLocation.currLongitude = location.getLongitude();
        // latitude/longitude are the map's centre: they follow the fix until the map moves them.
        if (CurrLocation.latitude == 0 && CurrLocation.longitude == 0) {
            // 0,0 counts as unset. A first fix at 31.23,121.47 sets both pairs; a later fix after
            // the map has moved changes only the curr pair.
            CurrLocation.latitude = location.getLatitude();
            CurrLocation.longitude = location.getLongitude();
        }
        // The city is looked up again for every fix, even one at the same place.
        resolveCity(location);
    }

    /**
     * Geocoder blocks, so it runs on the io scheduler; the city is stored on the main thread.
     */
    private void resolveCity(Location location) {
        Observable.just(location)
                .subscribeOn(Schedulers.io())
                .map(new Function<Location, String>() {
                    @Override
                    public String apply(Location location) throws Exception {
                        // Asks for at most one address; the result may be null or empty, and an
                        // I/O failure goes to the error consumer below.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        String city = null;
                        if (addresses != null && !addresses.isEmpty()) {
                            city = addresses.get(0).getLocality();
                        }
                        // A missing locality becomes "", because RxJava 2 does not allow map to
                        // return null.
                        return city == null ? "" : city;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String city) throws Exception {
                        Tracer.i("定位城市：" + city);
                        // An empty result keeps the previously stored city instead of clearing it.
                        if (!city.isEmpty()) {
                            AccountManager.getInstance().setLocationCity(city);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed lookup is only logged; CurrLocation has already been updated by
                        // then.
                        Tracer.i("定位城市失败：" + throwable.toString());
                    }
                });
    }
}
