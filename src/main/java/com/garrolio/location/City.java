package com.garrolio.location;

/**
 * EventBus event posted after the user picks a city.
 */
public class City {
    public final String name;

    public City(String name) {
        this.name = name;
    }
}
