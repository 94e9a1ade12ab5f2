package com.telvozo.pos.ticket;

/**
 * A point (latitude, longitude) of a route drawn on the delivery map.
 */
public class Point {

    private final double lat;
    private final double lon;

    public Point(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
