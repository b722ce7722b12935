/*
 * Integer codes for the progress of a location lookup: in progress, failed or succeeded.
 */
package com.garrolio.citypicker.model;

/**
 * Current Locate state
 */

public class LocateState {
    public static final int LOCATING = 111;
    public static final int FAILED = 666;
    public static final int SUCCESS = 888;
}
