/*
 * Robolectric tests of sign-in through the external authentication form, and of push registration
 * afterwards. LoginActivity starts AuthenticationActivity, and the form's result carries a STATE
 * value and an authorization code. The app checks that result and exchanges the code with the stub
 * server before LandingActivity opens on Home or on the profile form. The helpers read the app's
 * main preferences through DataUtils and the separate NCC preferences that hold the push id and
 * app version; the last two tests preset these to steer registration.
 */
package com.evlerel.ncc.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.evlerel.R;
import com.evlerel.ncc.mobile.fragments.CreateProfileFragment;
import com.evlerel.ncc.mobile.fragments.HomeFragment;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.taldadex.nam.android.AuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: sign in; J8: push registration. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static SharedPreferences prefs() {
        return DataUtils.getInstance(Host.app()).getSPref(Host.app());
    }

    private static SharedPreferences push() {
        return Host.app().getSharedPreferences("NCC", Context.MODE_PRIVATE);
    }

    private static Class<?> shown(Host host) {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }

    /**
     * The installed version code, compared with the stored appVersion to decide whether a stored
     * push id is reused.
     */
    private static int versionCode() throws Exception {
        return Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionCode;
    }

    @Test
    public void signInThroughTheFormOpensHome() {
        Host host = Host.launch().pass(3).tap("chkTC").tap("btnTCAgree").tap("btnLogin");
        assertEquals(AuthenticationActivity.class, host.top().getClass());

        // textbox_1 and textbox_2 take the user name and password, and button_1 submits them.
        host.type("textbox_1", "amin").type("textbox_2", "amin123").tap("button_1");
        assertEquals(LandingActivity.class, host.top().getClass());
        assertEquals(HomeFragment.class, shown(host));
        // The stored live_user_name is the account's user id, not the name typed into the form.
        assertEquals("00123456", prefs().getString("live_user_name", ""));
        assertEquals("Amin Hassan", prefs().getString("login_customer_name", ""));
        assertTrue(prefs().getString(DataUtils.REGISTERED_ADDR, "").startsWith("12,3,Jalan Tutong"));
    }

    @Test
    public void aProfileWithoutEmailSignsInToo() {
        Host host = Host.signIn("rina", "rina123");
        assertEquals(HomeFragment.class, shown(host));
        // A missing email is stored as an empty string; the null default makes an absent key fail
        // the check.
        assertEquals("", prefs().getString("login_customer_mail", null));
    }

    @Test
    public void permissionsAreAskedWhileAnyIsMissing() {
        // Granting only one permission leaves others missing, so LoginActivity still asks for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host host = Host.launch().pass(3).tap("chkTC").tap("btnTCAgree");
        assertEquals(LoginActivity.class, host.top().getClass());
        assertNotNull(shadowOf(host.top()).getLastRequestedPermission());
    }

    @Test
    public void firstLoginOpensCreateProfile() {
        Host host = Host.signIn("siti", "siti123");
        assertEquals(LandingActivity.class, host.top().getClass());
        assertEquals(CreateProfileFragment.class, shown(host));
    }

    @Test
    public void wrongPasswordToastsAndStaysThenCancelCloses() {
        Host host = Host.launch().pass(3).tap("chkTC").tap("btnTCAgree").tap("btnLogin");
        // The password differs from the right one in its last character only.
        host.type("textbox_1", "amin").type("textbox_2", "amin124").tap("button_1");
        assertEquals("Login failed. Invalid user or password.", host.toast());
        assertEquals(AuthenticationActivity.class, host.top().getClass());
        assertTrue(host.view("textbox_1").isShown());

        host.tap("button_2");
        assertEquals(LoginActivity.class, host.top().getClass());
        // Cancelling leaves no user stored.
        assertEquals("", prefs().getString("live_user_name", ""));
    }

    @Test
    public void resultWithAnotherStateIsDropped() {
        Host host = Host.launch().pass(3).tap("chkTC").tap("btnTCAgree").tap("btnLogin");
        Activity form = host.top();
        // A result is set on the form with a STATE that does not match the one it was started
        // with; LoginActivity drops it without showing any dialog.
        form.setResult(Activity.RESULT_OK, new Intent().putExtra("STATE", "forged").putExtra("AUTHORIZATION_CODE", "abc123"));
        form.finish();
        host.settle();
        assertEquals(LoginActivity.class, host.top().getClass());
        assertNull(host.dialog());

        // The same code with the state sent is looked up, and the server knows no such code.
        form = host.tap("btnLogin").top();
        // This time STATE is copied from the form's own start intent, so the code goes to the
        // server, which knows no such code, and the app shows the connection message.
        form.setResult(Activity.RESULT_OK, new Intent().putExtra("STATE", form.getIntent().getStringExtra("STATE")).putExtra("AUTHORIZATION_CODE", "abc123"));
        form.finish();
        host.settle();
        assertEquals(LoginActivity.class, host.top().getClass());
        assertTrue(host.describe().contains("Not able to connect with server to verify Login"));
    }

    @Test
    public void signInRegistersForPushAndSendsTheId() throws Exception {
        Host.signIn("lee", "lee123");
        // With no stored id, a fresh one is fetched, saved with the current version code and sent
        // to the server for this user.
        String id = push().getString(DataUtils.PUSH_NOTIFICATION_REG_ID, "");
        assertFalse(id.isEmpty());
        assertEquals(versionCode(), push().getInt("appVersion", 0));
        assertEquals(id, Host.server.regId("lee"));
    }

    @Test
    public void storedIdIsSentAgainUnlessTheAppVersionChanged() throws Exception {
        // A stored id saved under the current version is kept as it is and sent to the server
        // again.
        push().edit().putString(DataUtils.PUSH_NOTIFICATION_REG_ID, "stored-id").putInt("appVersion", versionCode()).commit();
        Host.signIn("lee", "lee123");
        assertEquals("stored-id", push().getString(DataUtils.PUSH_NOTIFICATION_REG_ID, ""));
        assertEquals("stored-id", Host.server.regId("lee"));

        // With an older version stored, the old id is replaced by a new one and the stored version
        // is updated.
        push().edit().putString(DataUtils.PUSH_NOTIFICATION_REG_ID, "old-id").putInt("appVersion", versionCode() - 1).commit();
        Host.signIn("lee", "lee123");
        String id = push().getString(DataUtils.PUSH_NOTIFICATION_REG_ID, "");
        assertNotEquals("old-id", id);
        assertEquals(versionCode(), push().getInt("appVersion", 0));
        assertEquals(id, Host.server.regId("lee"));
    }
}
