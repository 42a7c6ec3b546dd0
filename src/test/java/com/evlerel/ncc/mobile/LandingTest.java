/*
 * Robolectric tests that drive LandingActivity after a real sign-in through the shared Host
 * helper, and check what each drawer entry, header button and ticket screen shows. Each test
 * starts with Host.signIn, which leaves the activity on its Home screen. It then chains taps,
 * picks and back presses on Host, and finds views by id name or by visible text. The static
 * helpers below read the fragment in the container, the drawer state, the ticket grid and the
 * app's preferences for the assertions. The two tests that point the ncc.server system property
 * elsewhere put it back in a finally block, so later tests reach the usual server.
 */
package com.evlerel.ncc.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.engine.JsonResponse;
import com.evlerel.ncc.mobile.engine.RequestBodyGenerator;
import com.evlerel.ncc.mobile.engine.TestClient;
import com.evlerel.ncc.mobile.engine.WorkflowParamsReqBO;
import com.evlerel.ncc.mobile.fragments.AddComplaintFragment;
import com.evlerel.ncc.mobile.fragments.AnnouncementFragment;
import com.evlerel.ncc.mobile.fragments.FaqFragment;
import com.evlerel.ncc.mobile.fragments.HomeFragment;
import com.evlerel.ncc.mobile.fragments.NotificationFragment;
import com.evlerel.ncc.mobile.fragments.TicketDetailsFragment;
import com.evlerel.ncc.mobile.fragments.TicketHistoryFragment;
import com.evlerel.ncc.mobile.pojos.TicketRestPojo;
import com.evlerel.ncc.mobile.utils.others.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ncc.stub.NccServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9-J11, J16, J17, J19, J20: LandingActivity as the signed-in user amin sees it. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    /**
     * Preferences that DataUtils hands out for the app context; the session token and the is_login
     * flag that these tests read and overwrite live here.
     */
    private static SharedPreferences prefs() {
        return DataUtils.getInstance(Host.app()).getSPref(Host.app());
    }

    /**
     * The fragment now in R.id.container, or null when nothing was placed there, as after
     * bareLanding; the cast throws ClassCastException once the top activity is no longer
     * LandingActivity.
     */
    private static Fragment shown(Host host) {
        return ((LandingActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads the text of the view Host finds under this id name; the cast fails if that view is not
     * a TextView.
     */
    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Taps the menu icon and waits while the drawer slides. */
    private static Host menu(Host host) {
        // Each call toggles the drawer: the first call opens it and the next one closes it, as the
        // first test checks.
        return host.tap("imgHeaderMenu").pass(1);
    }

    private static boolean drawerOpen(Host host) {
        // Reads the activity's drawlayout1 and layLeftMenu fields directly, so renaming either one
        // breaks this helper.
        LandingActivity landing = (LandingActivity) host.top();
        return landing.drawlayout1.isDrawerOpen(landing.layLeftMenu);
    }

    /** Taps the ticket with this id in the shown grid. */
    private static Host openTicket(Host host, String id) {
        GridView grid = host.view("gridTickets");
        // Matches against the adapter's items rather than its child views, so a ticket is found
        // even without a laid-out cell; its position i is then tapped through Host.pick.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (id.equals(((TicketRestPojo) grid.getAdapter().getItem(i)).getMY_TKT_ID())) {
                return host.pick("gridTickets", i);
            }
        }
        // Fails with the screen description, so a missing ticket shows what was on screen instead.
        throw new AssertionError("No ticket " + id + " on " + host.describe());
    }

    /** The cell of this ticket in the shown grid. */
    private static View cell(Host host, String id) {
        GridView grid = host.view("gridTickets");
        // Unlike openTicket, this walks only laid-out children, because the tests need the cell's
        // own TextViews and colours; a ticket with no laid-out cell fails here.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // contentEquals compares with the CharSequence that getText returns, without first
            // building a String from it.
            if (id.contentEquals(((TextView) cell.findViewById(R.id.txtTickID)).getText())) {
                return cell;
            }
        }
        throw new AssertionError("No cell " + id + " on " + host.describe());
    }

    /**
     * LandingActivity started with a frag it opens no screen for: an empty container and a free drawer. Every
     * screen but Home locks the drawer, so this is where the drawer's Home is not Home already.
     */
    private static Host bareLanding(Host host) {
        // Chained after signIn, so the session stored by that sign-in is in place when the
        // drawer's Home sends its request from this fresh activity.
        return host.start(new Intent(Host.app(), LandingActivity.class).putExtra("frag", 1));
    }

    /**
     * The menu icon and the back arrow swap places: Home shows only the menu icon, an inner screen
     * such as Ticket History shows only the back arrow, and the back arrow returns to Home.
     */
    @Test
    public void menuIconOpensAndClosesTheDrawerAndInnerScreensShowTheBackArrow() {
        Host host = Host.signIn("amin", "amin123");
        assertEquals("Amin Hassan", text(host, "txtUserName"));
        assertTrue(host.view("imgHeaderMenu").isShown());
        assertFalse(host.view("imgHeaderBack").isShown());

        menu(host);
        assertTrue(drawerOpen(host));
        assertTrue(host.view("layTickHis").isShown());
        menu(host);
        assertFalse(drawerOpen(host));

        // Choosing a drawer entry must also close the drawer; pass(1) lets the slide finish before
        // drawerOpen is read.
        menu(host).tap("layTickHis").pass(1);
        assertTrue(shown(host) instanceof TicketHistoryFragment);
        assertFalse(drawerOpen(host));
        assertTrue(host.view("imgHeaderBack").isShown());
        assertFalse(host.view("imgHeaderMenu").isShown());
        assertEquals("Ticket History", text(host, "txtAppHeader"));

        host.tap("imgHeaderBack");
        assertTrue(shown(host) instanceof HomeFragment);
        assertTrue(host.view("imgHeaderMenu").isShown());
        assertFalse(host.view("imgHeaderBack").isShown());
    }

    /**
     * This account's grid holds one open ticket and one closed ticket, so the count reads 1 and
     * each status TextView takes its own colour resource.
     */
    @Test
    public void homeWelcomesWithLoginTimesAndTheTicketsInTheirColours() {
        Host host = Host.signIn("amin", "amin123");
        assertTrue(shown(host) instanceof HomeFragment);
        assertEquals("Welcome \nAMIN HASSAN", text(host, "txtWelcomeWithUser"));
        // The times change between runs, so only their shape is checked: two digits, two digits
        // and four digits joined by dashes, then three colon-separated pairs of digits.
        assertTrue(text(host, "txtTodayNow").matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(host, "txtLastLogin").matches("Last Login : \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Your Open Ticket : 1", text(host, "txtTickCount").trim());
        TextView open = cell(host, "TKT1001").findViewById(R.id.txtTickStatus);
        TextView closed = cell(host, "TKT1002").findViewById(R.id.txtTickStatus);
        assertEquals("OPEN", open.getText().toString());
        // Colours are compared as resolved ints, so the check follows whichever value the
        // tick_open and tick_close resources hold.
        assertEquals(Host.app().getColor(R.color.tick_open), open.getCurrentTextColor());
        assertEquals("CLOSED", closed.getText().toString());
        assertEquals(Host.app().getColor(R.color.tick_close), closed.getCurrentTextColor());

        host.tap("btnLodgeComplaint");
        assertTrue(shown(host) instanceof AddComplaintFragment);
        // Back returns from the complaint form to Home, which puts the ticket grid on screen again
        // for openTicket.
        host.back();
        openTicket(host, "TKT1001");
        assertTrue(shown(host) instanceof TicketDetailsFragment);
        assertEquals("Ticket ID : TKT1001", text(host, "txtAppHeader"));
    }

    /**
     * The drawer's Home requests the tickets again and hands the reply to HomeFragment as JSON
     * text in its homeFragment argument; the check looks for one ticket id inside that text.
     */
    @Test
    public void drawerHomeFetchesTheTicketsThroughTheSoapServiceAndOpensHome() {
        Host host = bareLanding(Host.signIn("amin", "amin123"));
        assertNull(shown(host));

        menu(host).tap("layHome");
        assertTrue(shown(host) instanceof HomeFragment);
        assertTrue(shown(host).getArguments().getString("homeFragment").contains("\"MY_TKT_ID\":\"TKT1001\""));
        assertEquals("Welcome \nAMIN HASSAN", text(host, "txtWelcomeWithUser"));
    }

    @Test
    public void drawerHomeWithAnEndedSessionShowsTheInvalidSessionDialog() {
        Host host = Host.signIn("amin", "amin123");
        // Replacing the stored token with a value the server does not know makes the next request
        // fail as an ended session.
        prefs().edit().putString("live_user_token", "ended").commit();
        menu(bareLanding(host)).tap("layHome");
        assertNull(shown(host));
        assertEquals("Invalid Tickets Data!", host.toast());
        // Dialogs are found here by their message text, which serves as the lookup key for
        // host.view.
        assertTrue(host.view("Invalid Session. Please restart app to proceed further!").isShown());

        // Confirming the dialog signs the user out: LoginActivity comes to the top and is_login is
        // false. The default of true makes a missing key fail the check.
        host.tap("OK");
        assertEquals(LoginActivity.class, host.top().getClass());
        assertFalse(prefs().getBoolean("is_login", true));
    }

    @Test
    public void ticketHistoryListsTheTicketsAndOpensOne() {
        Host host = menu(Host.signIn("amin", "amin123")).tap("layTickHis");
        assertEquals("Your Open Ticket : 1", text(host, "txtTickCount").trim());
        assertEquals("CLOSED", ((TextView) cell(host, "TKT1002").findViewById(R.id.txtTickStatus)).getText().toString());

        openTicket(host, "TKT1001");
        assertTrue(shown(host) instanceof TicketDetailsFragment);
        assertEquals("Ticket ID : TKT1001", text(host, "txtAppHeader"));
        // describe returns a text dump of the screen, so the ticket's description is searched for
        // there rather than in one particular view.
        assertTrue(host.describe().contains("Street light not working near the mosque"));
    }

    @Test
    public void openTicketShowsItsDetailsAndTakesAFollowUp() {
        Host host = openTicket(Host.signIn("amin", "amin123"), "TKT1001");
        String screen = host.describe();
        // The dump lists each detail row as a title line followed by an indented value line, and
        // these strings match that layout exactly, two spaces included.
        assertTrue(screen.contains("txtPDtitle: Created Date\n  txtPDvalue: 10-02-2025 08:30:00"));
        assertTrue(screen.contains("txtPDtitle: Description\n  txtPDvalue: Street light not working near the mosque"));
        assertTrue(screen.contains("txtPDtitle: Ticket Status\n  txtPDvalue: OPEN"));
        assertTrue(host.view("etComments").isShown());

        // nanoTime makes the comment unique to this run. The angle brackets and the ampersand
        // check that markup-like characters come back unchanged in the new follow-up row.
        String comment = "Still dark at <" + System.nanoTime() + "> & no repair";
        host.type("etComments", comment).tap("btnSubmitFollowup");
        assertEquals("Follow-up added to ticket TKT1001", host.toast());
        assertTrue(host.describe().contains("txtPDtitle: Comment\n  txtPDvalue: " + comment));
    }

    @Test
    public void emptyFollowUpIsRefusedAndNotSent() {
        Host host = openTicket(Host.signIn("amin", "amin123"), "TKT1001");
        // Counts the follow-up rows before the attempt, so the reopened ticket can be compared
        // against that number.
        int rows = ((ViewGroup) host.view("layFollowupDetails")).getChildCount();
        // A comment of spaces only counts as empty: the field shows an error and no toast appears.
        host.type("etComments", "   ").tap("btnSubmitFollowup");
        assertEquals("Invalid Comment to add!", ((EditText) host.view("etComments")).getError().toString());
        assertNull(host.toast());

        // Opened again, the ticket has as many follow-ups as before.
        host.back();
        openTicket(host, "TKT1001");
        assertEquals(rows, ((ViewGroup) host.view("layFollowupDetails")).getChildCount());
    }

    @Test
    public void closedTicketFromTicketHistoryHasNoFollowUpBox() {
        // An open ticket first, from Home; then a closed one from Ticket History.
        Host host = openTicket(Host.signIn("amin", "amin123"), "TKT1001");
        assertTrue(host.view("etComments").isShown());
        // back() returns to Home, where the menu icon shows again, before the drawer opens Ticket
        // History.
        menu(host.back()).tap("layTickHis");
        openTicket(host, "TKT1002");
        assertTrue(host.describe().contains("txtPDvalue: The drain was cleared by the district office."));
        // For a closed ticket the follow-up title, box and button are all hidden, while its
        // earlier follow-ups are still listed.
        assertFalse(host.view("etComments").isShown());
        assertFalse(host.view("btnSubmitFollowup").isShown());
        assertFalse(host.view("txtAddFollowupTitle").isShown());
    }

    @Test
    public void closedTicketWithoutFollowUpsHasNoFollowUpBox() throws Exception {
        // A separate stub server is started, so its ticket data can be changed without touching
        // the server whose address is kept in shared.
        NccServer server = NccServer.start(0);
        // Reflection reaches the stub's non-public tickets map and clears the closed ticket's
        // followUps list in place.
        Field tickets = NccServer.class.getDeclaredField("tickets");
        tickets.setAccessible(true);
        Object closed = ((Map<?, ?>) tickets.get(server)).get("TKT1002");
        Field followUps = closed.getClass().getDeclaredField("followUps");
        followUps.setAccessible(true);
        ((List<?>) followUps.get(closed)).clear();
        // setProperty returns the previous value; it is kept in shared and put back in finally,
        // and until then the app's requests go to this stub.
        String shared = System.setProperty("ncc.server", server.url());
        try {
            Host host = openTicket(Host.signIn("amin", "amin123"), "TKT1002");
            // A closed ticket with no follow-ups shows only the empty placeholder, with no box to
            // add one.
            assertTrue(host.view("layEmpty").isShown());
            assertFalse(host.view("etComments").isShown());
            assertFalse(host.view("btnSubmitFollowup").isShown());
        } finally {
            System.setProperty("ncc.server", shared);
            server.stop();
        }
    }

    /**
     * Both lists are expected to hold three entries from the server's data. back() returns to Home
     * between the two, so the drawer can open again.
     */
    @Test
    public void announcementsAndFaqFromTheDrawer() {
        Host host = menu(Host.signIn("amin", "amin123")).tap("layAnnouncement");
        assertTrue(shown(host) instanceof AnnouncementFragment);
        assertEquals(3, ((ListView) host.view("listAnnouncements")).getAdapter().getCount());

        menu(host.back()).tap("layFAQ");
        assertTrue(shown(host) instanceof FaqFragment);
        assertEquals("FAQ", text(host, "txtAppHeader"));
        assertEquals(3, ((ListView) host.view("listFAQ")).getAdapter().getCount());
    }

    @Test
    public void notificationSwitchesAreKeptUnderTheKeysThePushServiceReads() {
        // The switches are read back from the NCC preference file, not the DataUtils preferences,
        // under the DataUtils key constants.
        Host host = menu(Host.signIn("amin", "amin123")).tap("layNotification");
        assertTrue(shown(host) instanceof NotificationFragment);
        SharedPreferences ncc = Host.app().getSharedPreferences("NCC", Context.MODE_PRIVATE);

        // switch2 and switch3 write the sound and vibration keys; tapping each one turns it off
        // and stores OFF.
        host.tap("switch2").tap("switch3");
        assertEquals("OFF", ncc.getString(DataUtils.NOTIFICATION_SOUND, null));
        assertEquals("OFF", ncc.getString(DataUtils.NOTIFICATION_VAIBRATE, null));
        // Turning off switch1 stores OFF under NOTIFICATION and disables the other two switches.
        host.tap("switch1");
        assertEquals("OFF", ncc.getString(DataUtils.NOTIFICATION, null));
        assertFalse(host.view("switch2").isEnabled());
        assertFalse(host.view("switch3").isEnabled());

        // Reopening the screen rebuilds the switches from the stored values, so all three read
        // unchecked. Turning switch1 back on stores ON and enables switch2 again.
        menu(host.back()).tap("layNotification");
        assertFalse(((Switch) host.view("switch1")).isChecked());
        assertFalse(((Switch) host.view("switch2")).isChecked());
        assertFalse(((Switch) host.view("switch3")).isChecked());
        host.tap("switch1");
        assertEquals("ON", ncc.getString(DataUtils.NOTIFICATION, null));
        assertTrue(host.view("switch2").isEnabled());
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionOnTheServer() throws Exception {
        Host host = Host.signIn("amin", "amin123");
        // Keeps the session token from before the logout, so the server can be asked afterwards
        // whether it still accepts that token.
        String token = prefs().getString("live_user_token", "");

        menu(host).tap("imgLogout");
        assertTrue(host.view("Are you sure that you want to logout?").isShown());
        host.tap("Yes");
        assertEquals(LoginActivity.class, host.top().getClass());
        assertEquals("Logout Sucessful", host.toast());
        assertFalse(prefs().getBoolean("is_login", true));

        // Sends a ticket request with the old token straight through TestClient, bypassing the UI.
        // 00123456 is the user id that sign-in stores for this account, and the Invalid Session
        // reply shows that the server ended the session.
        WorkflowParamsReqBO bo = new WorkflowParamsReqBO();
        bo.setMethodName("initMobTicketTS");
        bo.setStrUserId("00123456");
        bo.setStrToken(token);
        JsonResponse reply = TestClient.connectToServer(Host.app(), RequestBodyGenerator.makeServerRequest("TKTCoreTicketTS", bo));
        assertEquals("Invalid Session", reply.getStrFailureMsg());
    }

    @Test
    public void backOnTheLastScreenAsksToLogout() {
        // Back on Home, the last screen, asks for confirmation instead of leaving at once: No
        // keeps Home, and Yes on a second back goes to LoginActivity.
        Host host = Host.signIn("amin", "amin123").back();
        assertTrue(host.view("Are you sure that you want to Logout?").isShown());
        host.tap("No");
        assertTrue(shown(host) instanceof HomeFragment);

        host.back().tap("Yes");
        assertEquals(LoginActivity.class, host.top().getClass());
    }

    @Test
    public void socialLinksOpenTheirOwnPageOneAfterAnother() {
        // Two links are tapped one after the other: the imgTwitter page must replace the imgFB
        // one, with its own header and the URL loaded into the WebView.
        Host host = Host.signIn("amin", "amin123").tap("imgFB").tap("imgTwitter");
        assertEquals("Twitter", text(host, "txtAppHeader"));
        // The Robolectric WebView shadow records the last URL passed to loadUrl, which is compared
        // here.
        assertEquals("http://www.twitter.com/exampleorg/", shadowOf((WebView) host.view("webView1")).getLastLoadedUrl());
        host.back();
        assertTrue(shown(host) instanceof HomeFragment);
    }

    @Test
    public void jsonCallThatCannotReachTheServerSaysSo() {
        Host host = Host.signIn("amin", "amin123");
        String server = System.getProperty("ncc.server");
        // Port 1 on the loopback address is not expected to have a listener, so the request cannot
        // connect.
        System.setProperty("ncc.server", "http://127.0.0.1:1");
        try {
            menu(host).tap("layTickHis");
        } finally {
            // Restored in finally right after the tap, which has already made its request by the
            // time the toast is checked below.
            System.setProperty("ncc.server", server);
        }
        assertTrue(host.toast().startsWith("Problem in server."));
    }

    @Test
    public void soapCallOfflineToastsToCheckTheConnection() {
        // offline() is applied before the drawer tap, so the connection check fails, a toast is
        // shown instead, and the container stays empty.
        Host host = bareLanding(Host.signIn("amin", "amin123")).offline();
        menu(host).tap("layHome");
        assertEquals("Please Check your Internet connection!", host.toast());
        assertNull(shown(host));
    }

    @Test
    public void jsonCallThatLosesTheNetworkShowsTheConnectivityDialog() {
        Host host = Host.signIn("amin", "amin123");
        // The next request is checked and started online, and the network is gone before it goes out.
        List<Runnable> held = new ArrayList<>();
        // Robolectric's paused AsyncTask executor is swapped for one that only collects the tasks,
        // so the request's background work waits until the network is cut.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        menu(host).tap("layTickHis");
        host.offline();
        // Running the held tasks by hand sends the request while offline; settle follows, so the
        // result reaches the screen.
        for (Runnable task : held) {
            task.run();
        }
        host.settle();
        assertTrue(host.view("Internet Connection is disabled in your device. Would you like to enable it?").isShown());
        // No cell is laid out in the grid, so no ticket data reached it.
        assertEquals(0, ((GridView) host.view("gridTickets")).getChildCount());
    }
}
