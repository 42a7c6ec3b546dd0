/*
 * Robolectric tests for the profile screens: viewing and editing a stored address, refusing an
 * incomplete one, and creating one on a first sign-in. The address is kept in preferences as one
 * comma-separated string of eight fields, and the tests split it to compare it with the form.
 * Host.server.calls counts the save requests sent to the SAVE path, so a refused save can be shown
 * to send nothing.
 */
package com.evlerel.ncc.mobile;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.fragments.CreateProfileFragment;
import com.evlerel.ncc.mobile.fragments.HomeFragment;
import com.evlerel.ncc.mobile.fragments.ProfileFragment;
import com.evlerel.ncc.mobile.fragments.UpdateProfileFragment;
import com.evlerel.ncc.mobile.utils.others.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14: view and edit the profile (hadi); J15: the profile made on a first sign-in (nur). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Request path of the address save call, used as the key when counting calls on the stub
     * server.
     */
    private static final String SAVE = "TKTCoreTicketTS/addcustAddrDetmobts";

    private static SharedPreferences prefs() {
        return DataUtils.getInstance(Host.app()).getSPref(Host.app());
    }

    private static Class<?> shown(Host host) {
        // getClass is called on the container's fragment directly, so an empty container throws
        // NullPointerException here.
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }

    // The edit form shows the stored address: its fields, and district, mukim and kampung chosen by name.
    private static void assertFormShowsStoredAddress(Host host) {
        // Field order, as the string expected in the last test shows: 0 etAdd1, 1 etAdd2, 2 road,
        // 3 street number, 4 kampung, 5 mukim, 6 district, 7 post code. For example, index 4 of
        // 9,1,Jalan Gadong,4,Beribi,… is Beribi.
        String[] stored = prefs().getString(DataUtils.PROCESSING_ADDR, "").split(",");
        assertEquals(stored[0], ((TextView) host.view("etAdd1")).getText().toString());
        assertEquals(stored[7], ((TextView) host.view("etPostCode")).getText().toString());
        // The spinners hold plain names, so the selected item is compared with the stored name
        // directly.
        assertEquals(stored[6], ((Spinner) host.view("spnrDistrict")).getSelectedItem());
        assertEquals(stored[5], ((Spinner) host.view("etAreaName")).getSelectedItem());
        assertEquals(stored[4], ((Spinner) host.view("etVillageName")).getSelectedItem());
    }

    @Test
    public void myProfileShowsTheStoredAddressAndEditSavesIt() {
        Host host = Host.signIn("hadi", "hadi123").tap("layMyProfile");
        assertEquals(ProfileFragment.class, shown(host));
        String profile = host.describe();
        assertTrue(profile.contains("Hadi Osman") && profile.contains("hadi@mail.example") && profile.contains("+6737001005"));
        assertTrue(profile.contains(prefs().getString(DataUtils.REGISTERED_ADDR, "")));

        host.tap("txtEdit");
        assertEquals(UpdateProfileFragment.class, shown(host));
        assertFormShowsStoredAddress(host);

        Spinner kampung = host.view("etVillageName");
        // 3 minus the position picks a different entry for every position from 0 to 3, for example
        // 1 gives 2 and 0 gives 3. This needs at least four entries.
        int other = 3 - kampung.getSelectedItemPosition();
        String otherName = (String) kampung.getItemAtPosition(other);
        // A comma would split the stored address into more fields, so the road name takes none.
        EditText road = host.view("etRoadName");
        road.setText("");
        // Appending one character at a time lets whatever the field does per keystroke see each
        // character; the comma is dropped, leaving Jalan Pasar Lama.
        for (char c : "Jalan Pasar, Lama".toCharArray()) {
            road.append(String.valueOf(c));
        }
        assertEquals("Jalan Pasar Lama", road.getText().toString());
        // etAdd1 becomes 5, checked below as field 0, and the other kampung is checked as field 4.
        host.pick("etVillageName", other).type("etAdd1", "5").tap("btnSaveAddress");
        assertEquals("Address saved successfully", host.toast());
        assertEquals(HomeFragment.class, shown(host));
        String[] stored = prefs().getString(DataUtils.PROCESSING_ADDR, "").split(",");
        assertEquals("5", stored[0]);
        assertEquals(otherName, stored[4]);

        // The profile text puts Kampang before the kampung name, so the new name is looked for
        // with that prefix.
        assertTrue(host.tap("layMyProfile").describe().contains("Kampang " + otherName));
        assertFormShowsStoredAddress(host.tap("txtEdit"));
    }

    @Test
    public void anUnchosenMukimIsRefusedAndNothingIsSent() {
        Host host = Host.signIn("hadi", "hadi123").tap("layMyProfile").tap("txtEdit");
        String stored = prefs().getString(DataUtils.PROCESSING_ADDR, "");
        // Calls made so far, so the check after the tap shows that none were added.
        int sent = Host.server.calls(SAVE);

        // Position 0 of the mukim spinner counts as no choice, and the form refuses it.
        host.pick("etAreaName", 0).tap("btnSaveAddress");
        assertEquals("Please check the entered data!", host.toast());
        assertEquals(UpdateProfileFragment.class, shown(host));
        assertEquals(sent, Host.server.calls(SAVE));
        assertEquals(stored, prefs().getString(DataUtils.PROCESSING_ADDR, ""));
    }

    @Test
    public void firstSignInCreatesTheProfileAndTheNextGoesHome() {
        // This account has no profile yet, so sign-in leads to CreateProfileFragment, and saving
        // the empty form is refused without a request.
        Host host = Host.signIn("nur", "nur123");
        assertEquals(CreateProfileFragment.class, shown(host));
        int sent = Host.server.calls(SAVE);
        host.tap("btnSaveAddress");
        assertEquals("Please check the entered data!", host.toast());
        assertEquals(sent, Host.server.calls(SAVE));

        // District 1, mukim 2 and kampung 1 are spinner positions that yield the names in the
        // expected string: Brunei Muara, Gadong A and Beribi.
        host.pick("spnrDistrict", 1).pick("etAreaName", 2).pick("etVillageName", 1)
                .type("etAdd1", "9").type("etAdd2", "1").type("etRoadName", "Jalan Gadong").type("etStreetNumber", "4")
                .type("etPostCode", "BE1118").tap("btnSaveAddress");
        assertEquals("Address saved successfully", host.toast());
        assertEquals(HomeFragment.class, shown(host));
        assertEquals("9,1,Jalan Gadong,4,Beribi,Gadong A,Brunei Muara,BE1118", prefs().getString(DataUtils.PROCESSING_ADDR, ""));

        // Signing in again with a saved profile goes straight to Home.
        assertEquals(HomeFragment.class, shown(Host.signIn("nur", "nur123")));
    }
}
