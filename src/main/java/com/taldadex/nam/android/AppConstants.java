/*
 * Holds the log tag shared by activity and service logging.
 */
package com.taldadex.nam.android;

public class AppConstants {

    public static final String LOG_TAG = "nam-auth";
}
