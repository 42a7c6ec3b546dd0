/*
 * Robolectric tests of incoming push messages. They check the posted notification's title, text,
 * sound and vibration, and the settings switches that change or suppress it. They also cover the
 * notice for deleted messages and where tapping the notification leads before and after the terms
 * are accepted. Host.push delivers a message and Host.notification returns the latest posted
 * notification, which the tests inspect through its extras and fields.
 */
package com.evlerel.ncc.mobile;

import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.evlerel.ncc.mobile.fragments.AnnouncementFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * J18: an incoming push message. The app's service waits 3 x 5 s (real time) before it posts, so
 * every push here costs 15 s; the tests keep their pushes few.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static Object active(Host host) {
        // After a start from a notification, GuestActivity is on top, and its active fragment
        // shows which screen was opened.
        return ((GuestActivity) host.top()).getActiveFragment();
    }

    @Test
    public void pushPostsANotificationThatOpensTheAnnouncements() {
        Host host = Host.launch().pass(3).tap("chkTC").tap("btnTCAgree").push("Water supply restored");
        Notification notification = host.notification();
        assertEquals("NCC", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Water supply restored", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        assertArrayEquals(new long[] {1000, 1000}, notification.vibrate);
        // The wake lock taken while the message is handled must already be released once the
        // notification is posted.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        host.openNotification();
        // Opening the notification starts at the splash screen, which then routes to the
        // announcements.
        assertEquals(SplashActivityNew.class, host.top().getClass());
        host.pass(3);
        assertTrue(active(host) instanceof AnnouncementFragment);
        assertEquals(3, ((ListView) host.view("listAnnouncements")).getAdapter().getCount());
    }

    @Test
    public void settingsSwitchesDecideSoundVibrationAndWhetherToPost() {
        Host host = Host.signIn("lee", "lee123").tap("imgHeaderMenu").tap("layNotification");
        host.tap("switch2").tap("switch3").push("Road closed");
        Notification quiet = host.notification();
        assertEquals("Road closed", quiet.extras.getString(Notification.EXTRA_TEXT));
        // With sound and vibration switched off, both fields stay null rather than holding
        // defaults.
        assertNull(quiet.sound);
        assertNull(quiet.vibrate);

        host.tap("switch1").push("Not shown");
        // With switch1 off nothing new is posted, so the latest notification is the same object as
        // before.
        assertSame(quiet, host.notification());

        // Signed in (is_login), a tap still leads to the announcements.
        host.openNotification().pass(3);
        assertTrue(active(host) instanceof AnnouncementFragment);
    }

    @Test
    public void deletedMessagesNoticeIsPostedAsTheSettingsSay() {
        Host host = Host.launch().pass(3).tap("chkTC").tap("btnTCAgree");
        // The broadcast is sent directly with the receive action and a deleted_messages type
        // instead of through Host.push, and settle lets the receiver run.
        Host.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(Host.app().getPackageName())
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        host.settle();
        assertTrue(host.notification().extras.getString(Notification.EXTRA_TEXT).startsWith("Deleted messages on server"));
    }

    @Test
    public void beforeTheTermsATapOpensTheTermsOnly() {
        // NotificationFlag 1 marks a start from a notification. Before the terms are accepted, the
        // terms screen still comes first, and agreeing leads to login rather than to the
        // announcements.
        Host host = new Host().start(new Intent(Host.app(), SplashActivityNew.class).putExtra("NotificationFlag", "1")).pass(3);
        assertEquals(TandCActivity.class, host.top().getClass());
        host.tap("chkTC").tap("btnTCAgree");
        assertEquals(LoginActivity.class, host.top().getClass());
    }
}
