package com.evlerel.ncc.mobile.pushnotification;

/**
 * Fields declared in an interface are implicitly public, static and final, so every value here is
 * a compile-time constant.
 */
public interface Config {

    // used to share GCM regId with application server
    static final String APP_SERVER_URL = "http://203.0.113.10:8080/GCM-Server-Device-To-Device/GCMNotification?";

    // Google Project Number
    static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
    static final String MESSAGE_KEY = "message";
    static final String REGISTER_NAME = "name";
    static final String TO_NAME = "toName";
}
