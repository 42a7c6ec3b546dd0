/*
 * Exercises the screens a user reaches without signing in, the login screen's shortcuts and
 * GuestActivity's pages, through the Host harness. Most tests start from loginScreen(), which
 * passes the terms screen, or from guest(), which opens one GuestActivity page directly. Each then
 * taps views by id name or visible text and checks the active fragment, list counts, loaded URLs,
 * or the intents kept in host.outside. Stored prefs and saved contacts last for the whole test, so
 * they are set before the tap that reads them.
 */
package com.evlerel.ncc.mobile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evlerel.ncc.mobile.fragments.AnnouncementFragment;
import com.evlerel.ncc.mobile.fragments.FaqFragment;
import com.evlerel.ncc.mobile.fragments.UsefulFragment;
import com.evlerel.ncc.mobile.fragments.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import ncc.stub.NccServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2-J6 and J21: the login screen's jobs that need no sign-in, and GuestActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {
    private static Host loginScreen() {
        // Waits three seconds on the launch screen, then agrees to the terms, which a fresh run
        // shows first; this leaves the login screen on top.
        Host host = Host.launch().pass(3).tap("chkTC").tap("btnTCAgree");
        // Drops the intents recorded while launching, so host.outside.get(0) in a test is the
        // first intent that test causes.
        host.outside.clear();
        return host;
    }

    private static Host guest(int frag) {
        // The curr_frag extra picks the page: 3 opens UsefulFragment, and 9 is rejected in
        // unknownGuestPageSaysInvalidInfoAndCloses.
        return new Host().start(new Intent(Host.app(), GuestActivity.class).putExtra("curr_frag", frag));
    }

    private static String page(Host host) {
        return shadowOf((WebView) host.view("webView1")).getLastLoadedUrl();
    }

    private static Object active(Host host) {
        return ((GuestActivity) host.top()).getActiveFragment();
    }

    @Test
    public void announcementsFromTheLoginScreen() {
        Host host = loginScreen().tap("layAnnouncements");
        assertTrue(active(host) instanceof AnnouncementFragment);
        ListView list = host.view("listAnnouncements");
        // Three is the number of announcements the shared stub server provides.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, host.view("layEmpty").getVisibility());
    }

    @Test
    public void noAnnouncementsShowTheEmptyPanel() throws Exception {
        Host host = loginScreen();
        // Starts a second stub server so that emptying its data leaves the shared server untouched
        // for other tests.
        NccServer server = NccServer.start(0);
        Field seed = NccServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        Field announcements = seed.getType().getDeclaredField("announcements");
        announcements.setAccessible(true);
        ((List<?>) announcements.get(seed.get(server))).clear();
        // setProperty returns the previous address, the shared server's, which the finally block
        // puts back even when an assertion fails.
        String shared = System.setProperty("ncc.server", server.url());
        try {
            // Only this tap runs while the property names the empty server, so the announcement
            // request goes there.
            host.tap("layAnnouncements");
            assertEquals(View.GONE, host.view("listAnnouncements").getVisibility());
            assertTrue(host.view("layEmpty").isShown());
        } finally {
            System.setProperty("ncc.server", shared);
            server.stop();
        }
    }

    @Test
    public void faqFromTheLoginScreenFiltersAsTyped() {
        Host host = loginScreen().tap("layFAQ");
        assertTrue(active(host) instanceof FaqFragment);
        ListView list = host.view("listFAQ");
        assertEquals(3, list.getAdapter().getCount());

        // "call" matches one of the three entries.
        host.type("etSearch", "call");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.isShown());

        // "parking" matches none: the empty panel replaces the list, but the search box stays
        // visible so the text can still be changed.
        host.type("etSearch", "parking");
        assertTrue(host.view("layEmpty").isShown());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(host.view("etSearch").isShown());

        // Clearing the filter brings back all three entries and hides the panel.
        host.type("etSearch", "");
        assertTrue(list.isShown());
        assertEquals(View.GONE, host.view("layEmpty").getVisibility());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void socialPagesLoadAndBackStepsThroughThePageFirst() {
        Host host = loginScreen();
        String[][] pages = {{"imgFB", "http://www.facebook.com/examplepage/"},
                {"imgTwitter", "http://www.twitter.com/examplepage/"}, {"imgInstagram", "http://www.instagram.com/examplepage/"}};
        for (String[] icon : pages) {
            host.tap(icon[0]);
            assertTrue(active(host) instanceof WebFragment);
            assertEquals(icon[1], page(host));
            // A link tapped in the page; the browser engine keeps both pages in its history.
            WebView web = host.view("webView1");
            shadowOf(web).pushEntryToHistory(icon[1]);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, icon[1] + "photos");
            // Records the URL the client left loaded, so the history has the social page followed
            // by the page opened from it.
            shadowOf(web).pushEntryToHistory(page(host));

            // The first back steps back inside the web view and stays on GuestActivity; only the
            // second back leaves for the login screen.
            host.back();
            assertEquals(GuestActivity.class, host.top().getClass());
            assertEquals(icon[1], web.getUrl());
            host.back();
            assertEquals(LoginActivity.class, host.top().getClass());
        }
    }

    @Test
    public void call123AsksAndCallsOnYesFromLoginAndGuestHeader() {
        Host host = loginScreen().tap("imgCall");
        assertTrue(host.dialog().isShowing());
        // Answering No starts nothing and dismisses the dialog.
        host.tap("No");
        assertTrue(host.outside.isEmpty());
        assertNull(host.dialog());

        // Without the call permission the dialer opens; with it the call is placed.
        host.tap("txtCall").tap("Yes");
        assertEquals(Intent.ACTION_DIAL, host.outside.get(0).getAction());
        assertEquals("tel:123", host.outside.get(0).getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The same question from the header of a GuestActivity page; outside still holds the dial
        // intent, so the call is at index 1.
        host.tap("layFAQ").tap("txtCall").tap("Yes");
        assertEquals(GuestActivity.class, host.top().getClass());
        assertEquals(Intent.ACTION_CALL, host.outside.get(1).getAction());
        assertEquals("tel:123", host.outside.get(1).getDataString());
    }

    @Test
    public void whatsappChatsWhenTheNumberIsSavedAndWhatsappInstalled() {
        Host host = loginScreen();
        // PhoneLookup in Host's contacts provider finds this number, and installing the package
        // makes WhatsApp resolvable.
        Host.contacts().numbers.add("+6735550123");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(Host.app().getPackageManager()).installPackage(whatsapp);

        host.tap("imgWhatsapp");
        Intent chat = host.outside.get(0);
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("smsto:+6735550123", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
    }

    @Test
    public void whatsappNoticesWithoutTheContactOrWithoutWhatsapp() {
        Host host = loginScreen().tap("imgWhatsapp");
        // The notice is found by its visible text, since view() falls back to text when no id
        // matches.
        assertTrue(host.view("Please save the Number 5550123").isShown());
        host.tap("OK");

        Host.contacts().numbers.add("+6735550123");
        // With the contact saved but no WhatsApp package installed, a different notice shows and
        // still no intent leaves the app.
        host.tap("imgWhatsapp");
        assertTrue(host.view("Please install whatsapp in your mobile").isShown());
        assertTrue(host.outside.isEmpty());
    }

    @Test
    public void usefulInfoRowsOpenTheirPages() {
        Host host = guest(3);
        assertTrue(active(host) instanceof UsefulFragment);
        String[][] rows = {{"layPrayer", "http://www.brudirect.com/prayer-times"},
                {"layWeather", "http://www.brudirect.com/0-weather-forecast"}, {"layFerry", "http://www.brudirect.com/0-ferry-schedule"}};
        for (String[] row : rows) {
            host.tap(row[0]);
            assertTrue(active(host) instanceof WebFragment);
            assertEquals(row[1], page(host));
            // Back returns from each web page to the list of rows, so every row is tapped from
            // UsefulFragment.
            host.back();
            assertTrue(active(host) instanceof UsefulFragment);
        }
    }

    @Test
    public void usefulInfoTakesStoredLinksByLabel() {
        // Written before guest(3) starts the activity, so the page is built from these stored
        // links.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("get_all_useful_info",
                "[{\"LABLE\":\"ferry schedule\",\"USEFULINFO\":\"http://ferry.example/\"},"
                        + "{\"LABLE\":\"Prayer Times\",\"USEFULINFO\":\"http://prayer.example/\"},{\"LABLE\":\"News\",\"USEFULINFO\":\"http://news.example/\"}]").commit();
        Host host = guest(3).tap("layFerry");
        assertEquals("http://ferry.example/", page(host));
        // The stored list has no weather entry, so the weather row keeps its own built-in URL.
        host.back().tap("layWeather");
        assertEquals("http://www.brudirect.com/0-weather-forecast", page(host));
    }

    @Test
    public void unknownGuestPageSaysInvalidInfoAndCloses() {
        Host host = guest(9);
        assertEquals("Invalid Info!", host.toast());
        // The activity finishes after the toast, and Host removes it, so no activity remains on
        // the stack.
        assertNull(host.top());
    }
}
