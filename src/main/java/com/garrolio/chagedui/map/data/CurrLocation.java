/*
 * Holds two static latitude/longitude pairs shared across the process, each 0 until assigned.
 */
package com.garrolio.chagedui.map.data;

public class CurrLocation {
    public static double latitude = 0;
    public static double longitude = 0;
    public static double currLatitude = 0;
    public static double currLongitude = 0;
}
