/*
 * Robolectric tests that drive the complaint form through Host as a user would: sign lee in, fill
 * in the form, attach photos by answering the camera or gallery request, then check the fragment
 * shown, the toasts and dialogs, and the ticket the server stored. Host's tap, type, pick and
 * answer return the host, so the steps chain. The helpers find the fragment in R.id.container,
 * read a view's text, build solid-colour or noise bitmaps, and fetch a stored ticket as JSON. Each
 * test signs in afresh.
 */
package com.evlerel.ncc.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.fragments.AddComplaintFragment;
import com.evlerel.ncc.mobile.fragments.ComplaintSuccessFragment;
import com.evlerel.ncc.mobile.fragments.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: lodging a complaint in LandingActivity; J13: the LodgeComplaint activity. Tickets are lee's. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    /**
     * Throws if the top activity is not a FragmentActivity or the container holds no fragment.
     */
    private static Class<?> shown(Host host) {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }

    /**
     * Also works for the EditText fields, since EditText is a TextView.
     */
    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    // Signs lee in and opens the form from Home's "Lodge Complaint"
    private static Host form() {
        Host host = Host.signIn("lee", "lee123");
        if (host.dialog() != null) {
            host.tap("OK"); // "No Ticket Found" while lee has none
        }
        // The host now shows AddComplaintFragment.
        return host.tap("btnLodgeComplaint");
    }

    /**
     * Two calls with the same colour give identical pixels, which the app rejects as the same
     * image (photoCountSizeAndDuplicateRules).
     */
    private static Bitmap photo(int color) {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    // The camera app answers ACTION_IMAGE_CAPTURE with its picture in the "data" extra
    private static Host camera(Host host, Bitmap photo) {
        // Position 0 of the chooser list is the camera; gallery uses position 1.
        return host.tap("layAddMedia").pick("select_dialog_listview", 0)
                .answer(Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    // The gallery answers ACTION_PICK with the Uri of the picked image file. (Robolectric's
    // MediaStore.Images.Media.getBitmap gives one blank 100x100 bitmap for any Uri.)
    private static Host gallery(Host host, Bitmap photo, String name) throws IOException {
        File file = new File(Host.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return host.tap("layAddMedia").pick("select_dialog_listview", 1)
                .answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * The id is the one the success screen or the toast showed; the server returns the stored
     * ticket as JSON text.
     */
    private static JSONObject ticket(String id) throws Exception {
        return new JSONObject(Host.server.ticket(id));
    }

    @Test
    public void lodgeComplaintWithPhotosAndNewAddress() throws Exception {
        Host host = form();
        assertEquals(AddComplaintFragment.class, shown(host));
        // On this form txtCall is the Reset button, which later steps tap to clear everything.
        assertEquals("Reset", text(host, "txtCall"));

        host.type("etDescription", "Water pipe burst & flooding");
        camera(host, photo(Color.RED));
        gallery(host, photo(Color.BLUE), "pipe.jpg");
        assertEquals("Photos(2 of 5)", text(host, "txtPhotoCount"));

        // District, mukim and kampung are picked in that order, each at position 2.
        host.tap("txtSelectAddress").tap("btnAddAddress");
        host.pick("spnrDistrict", 2).pick("etAreaName", 2).pick("etVillageName", 2); // Tutong, Telisai, Danau
        host.type("etAdd1", "21").type("etAdd2", "2").type("etRoadName", "Jalan Danau").type("etStreetNumber", "5")
                .type("etPostCode", "TC3344").tap("btnSaveAddress");
        // The summary puts No, Level, Kampung, Simpang and Jalan before the typed parts, so the
        // road name "Jalan Danau" shows as "Jalan Jalan Danau".
        assertEquals("No 21, Level 2, Kampung Danau, Simpang 5, Jalan Jalan Danau, Telisai, Tutong, TC3344", text(host, "txtSelectAddress"));

        host.tap("btnCreateTicket");
        assertEquals(ComplaintSuccessFragment.class, shown(host));
        // The new ticket's id as the success screen shows it.
        String id = text(host, "txtTID");
        JSONObject ticket = ticket(id);
        assertEquals("Water pipe burst & flooding", ticket.getString("description"));
        assertEquals(2, ticket.getJSONArray("attachments").length());
        JSONObject address = ticket.getJSONObject("address");
        // The server stores codes, not names: Tutong, Telisai and Danau arrive as D02, M022 and
        // K0222.
        assertEquals("D02", address.getString("district"));
        assertEquals("M022", address.getString("mukim"));
        assertEquals("K0222", address.getString("kampung"));
        assertEquals("TC3344", address.getString("postCode"));

        // Back on Home, both the recent list and the ticket history list the new id.
        host.tap("btnCreateComplaint");
        assertEquals(HomeFragment.class, shown(host));
        assertTrue(host.describe().contains("txtTickID: " + id));
        host.tap("layTickHis");
        assertTrue(host.describe().contains("txtTickID: " + id));

        // back leaves the history; reopening the form shows that every field was cleared after the
        // ticket was sent.
        host.back().tap("btnLodgeComplaint");
        assertEquals("", text(host, "etDescription"));
        assertEquals("Select Address", text(host, "txtSelectAddress"));
        assertEquals("Photos(0 of 5)", text(host, "txtPhotoCount"));
    }

    @Test
    public void lodgeComplaintActivityStartedByIntent() throws Exception {
        Host host = Host.signIn("lee", "lee123").start(new Intent(Host.app(), LodgeComplaint.class));
        assertEquals(LodgeComplaint.class, host.top().getClass());
        assertTrue(host.view("toolbar").isShown());

        // Ticking chkRegisteredAddress uses the address the server holds for lee instead of
        // choosing one.
        host.type("etDescription", "Fallen tree on the road").tap("chkRegisteredAddress");
        camera(host, photo(Color.GREEN)).tap("btnCreateTicket");

        // Started this way, the new ticket's id comes back as the toast text rather than on a
        // success screen.
        String id = host.toast();
        JSONObject ticket = ticket(id);
        assertEquals("Fallen tree on the road", ticket.getString("description"));
        assertEquals(1, ticket.getJSONArray("attachments").length());
        JSONObject address = ticket.getJSONObject("address");
        assertEquals("D03", address.getString("district"));
        assertEquals("M031", address.getString("mukim"));
        assertEquals("K0312", address.getString("kampung"));
        assertEquals("Jalan Bunga Raya", address.getString("jalan"));
        // The form is cleared for the next complaint.
        assertEquals("Select Address", text(host, "txtSelectAddress"));
        assertEquals("Photos(0 of 5)", text(host, "txtPhotoCount"));
        assertEquals("", text(host, "etDescription"));
    }

    @Test
    public void uploadThatCannotReachTheServerSaysSo() throws Exception {
        Host host = Host.signIn("lee", "lee123").start(new Intent(Host.app(), LodgeComplaint.class));
        host.type("etDescription", "Fallen tree on the road").tap("chkRegisteredAddress");
        camera(host, photo(Color.GREEN));
        String server = System.getProperty("ncc.server");
        // Nothing listens on port 1 of the loopback address, so the upload cannot connect; the
        // finally block restores the property so the later tests reach the server again.
        System.setProperty("ncc.server", "http://127.0.0.1:1");
        try {
            host.tap("btnCreateTicket");
        } finally {
            System.setProperty("ncc.server", server);
        }
        assertTrue(host.toast().startsWith("Problem in Server Connection."));
    }

    @Test
    public void missingAddressOrDescriptionIsRefusedAndResetClears() {
        // With a description but no address, the ticket is refused and the form stays open.
        Host host = form().type("etDescription", "Noise at night").tap("btnCreateTicket");
        assertEquals("Address is not valid.kindly choose some other address", host.toast());
        assertEquals(AddComplaintFragment.class, shown(host));

        host.tap("txtSelectAddress").tap("Added Address 1");
        assertTrue(text(host, "txtSelectAddress").startsWith("No 7, Level 1, Kampung Mumong"));
        // A single space counts as an empty description: it gives both a toast and an error on the
        // field.
        host.type("etDescription", " ").tap("btnCreateTicket");
        assertEquals("Enter description", host.toast());
        assertEquals("Description cannot be empty!", ((EditText) host.view("etDescription")).getError().toString());
        assertEquals(AddComplaintFragment.class, shown(host));

        host.type("etDescription", "Noise at night").tap("chkRegisteredAddress");
        // Reset clears the description, the address, the checkbox and the photos in one tap.
        camera(host, photo(Color.RED)).tap("txtCall");
        assertEquals("", text(host, "etDescription"));
        assertEquals("Select Address", text(host, "txtSelectAddress"));
        assertFalse(((CheckBox) host.view("chkRegisteredAddress")).isChecked());
        assertEquals("Photos(0 of 5)", text(host, "txtPhotoCount"));
    }

    @Test
    public void photoCountSizeAndDuplicateRules() throws Exception {
        // A cancelled camera answer gives an error dialog instead of a photo.
        Host host = form().tap("layAddMedia").pick("select_dialog_listview", 0).answer(Activity.RESULT_CANCELED, null);
        assertTrue(host.describe().contains("This image could not be used!"));
        host.tap("OK");

        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
        camera(host, photo(colors[0]));
        // The same colour twice is refused, so the count stays at 1 and four more colours bring it
        // to 5.
        camera(host, photo(colors[0]));
        assertTrue(host.describe().contains("Same Image Cannot be uploaded twice."));
        host.tap("OK");
        for (int i = 1; i < colors.length; i++) {
            camera(host, photo(colors[i]));
        }
        assertEquals("Photos(5 of 5)", text(host, "txtPhotoCount"));
        // With 5 photos, a sixth is refused as soon as the add button is tapped.
        host.tap("layAddMedia");
        assertTrue(host.describe().contains("Sorry. More than 5 images or More than 5 MB cannot be added!"));
        host.tap("OK").tap("imgDeleteMedia3");
        assertEquals("Photos(4 of 5)", text(host, "txtPhotoCount"));

        // Two photos of noise, each about 2.8 MB as the app's JPEG: together over the 5 MB limit
        host.tap("txtCall");
        camera(host, noise(2600, 1));
        assertEquals("Photos(1 of 5)", text(host, "txtPhotoCount"));
        // Together the two photos would go over 5 MB, so the second is refused and the count stays
        // at 1.
        camera(host, noise(2600, 2));
        assertTrue(host.describe().contains("Sorry. Max size is 5 MB only."));
        assertEquals("Photos(1 of 5)", text(host, "txtPhotoCount"));
    }

    /**
     * Random pixels barely compress, so the encoded photo stays large; a different seed per photo
     * keeps the two photos from counting as duplicates.
     */
    private static Bitmap noise(int side, long seed) {
        Bitmap photo = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Random random = new Random(seed);
        int[] row = new int[side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // OR-ing in 0xff000000 sets the alpha byte to 255, so every pixel is opaque.
                row[x] = random.nextInt() | 0xff000000;
            }
            // Filling one row at a time keeps the buffer at 2600 ints instead of 2600 × 2600 =
            // 6,760,000.
            photo.setPixels(row, 0, side, 0, y, side, 1);
        }
        return photo;
    }
}
