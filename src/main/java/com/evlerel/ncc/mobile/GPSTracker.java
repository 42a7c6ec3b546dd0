package com.evlerel.ncc.mobile;

import android.content.Context;
import android.location.Location;

import com.evlerel.ncc.mobile.utils.others.LocationUtils;

/**
 * Gives the position of the device's last known fix, looked up at each call through LocationUtils.
 * With no fix at all the getters throw, and the caller keeps its own default position.
 */
public class GPSTracker {

    Context context;

    public GPSTracker(Context context) {
        this.context = context;
    }

    public double getLatitude() {
        return getLocation().getLatitude();
    }

    public double getLongitude() {
        return getLocation().getLongitude();
    }

    private Location getLocation() {
        Location location = LocationUtils.getLastKnownLocation(true, context);
        if (location == null) {
            throw new IllegalStateException("No location fix is known");
        }
        return location;
    }
}
