/*
 * Runs the app from its splash screen to check that the terms screen appears on the first launch
 * only, that the terms text styles its link, and that Agree does nothing until the checkbox is
 * ticked.
 */
package com.evlerel.ncc.mobile;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.widget.TAndCSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: launch and terms. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void termsOnFirstRunOnlyAndAgreeNeedsTheTick() {
        Host host = Host.launch();
        assertEquals(SplashActivityNew.class, host.top().getClass());
        // pass(3) moves past the splash screen to the activity that follows it.
        host.pass(3);
        assertEquals(TandCActivity.class, host.top().getClass());
        Spanned terms = (Spanned) ((TextView) host.view("txtTCContent")).getText();
        TextPaint link = new TextPaint();
        terms.getSpans(terms.toString().indexOf("www."), terms.length(), TAndCSpan.class)[0].updateDrawState(link);
        assertEquals(Color.parseColor("#01A5CB"), link.getColor());

        host.tap("btnTCAgree");
        assertEquals("Please Agree to Terms and Conditions!", host.toast());
        assertEquals(TandCActivity.class, host.top().getClass());

        host.tap("chkTC").tap("btnTCAgree");
        assertEquals(LoginActivity.class, host.top().getClass());
        // Agreeing stores t_c_read, so a second launch goes past the splash straight to
        // LoginActivity.
        assertTrue(DataUtils.getInstance(Host.app()).getSPref(Host.app()).getBoolean("t_c_read", false));

        Host again = Host.launch().pass(3);
        assertEquals(LoginActivity.class, again.top().getClass());
    }
}
