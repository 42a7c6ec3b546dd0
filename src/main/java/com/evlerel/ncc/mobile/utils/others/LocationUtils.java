/*
 * Reads a cached device location from the Android LocationManager, preferring the network provider
 * and falling back to GPS. It never requests a fresh fix.
 */
package com.evlerel.ncc.mobile.utils.others;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class LocationUtils {
    
    /**
     * Returns null when neither provider is enabled, when no enabled provider has a cached fix, or
     * when any exception is caught, for example a SecurityException when location permission has
     * not been granted or a null context.
     */
    public static Location getLastKnownLocation(boolean pNullGiven, Context pContext){
        Location location=null;
        
        try {
            LocationManager locationManager = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);
            
            //Getting status from the provider
            boolean isGPSEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
           
            if (isGPSEnabled||isNetworkEnabled) {
                if (isNetworkEnabled) {
                    Log.d("Network", "Network Enabled");
                    //First get location from network provider
                    if (locationManager != null) {
                        location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                //If we have location from network provider, no need to do check on GPS
                if (isGPSEnabled && location==null) {
                    Log.d("GPS", "GPS Enabled");
                    if(locationManager!=null){
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
                
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return location;
    }
}
