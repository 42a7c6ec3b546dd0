package com.evlerel;

/**
 * Holds custom permission names, referenced from code as constants.
 */
public final class Manifest {
    public static final class permission {
        /**
         * GCM Permission to prevent other android application from registering
         * and receiving the Android application's messages.
         */
        public static final java.lang.String C2D_MESSAGE="pushnotification.permission.C2D_MESSAGE";
    }
}
