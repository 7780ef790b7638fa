/*
 * Opens the link screen from a bare host, clicks the Facebook or Google row, runs the sign-in
 * activity the screen asked for and hands its result back. It then waits for the resulting toast
 * and checks the stub server's link table. A successful link closes the screen. A failed link or a
 * cancelled sign-in leaves it open with both rows enabled again. The privacy-policy text opens a
 * web view titled "Privacy Policy".
 */
package com.allatix.app.android.mine.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.allatix.app.android.base.MiloWebViewActivity;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.common.util.HttpManager;
import app.module.main.core.databinding.ActivityLinkThirdBinding;
import stubserver.StubServer;

/** P2: linking a Facebook or Google account through the sign-in stand-ins and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LinkThirdActivityTest {
    StubServer server;

    @Before
    public void up() throws Exception {
        server = StubServer.start(0);
        HttpManager.getInstance().baseUrl = server.base;
    }

    @After
    public void down() {
        server.stop();
    }

    /**
     * A new host is built for each call, so intents recorded by an earlier host are never picked
     * up.
     */
    static LinkThirdActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinkThirdActivity.start(host);
        return Robolectric.buildActivity(LinkThirdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Runs the sign-in screen the link screen asked for and hands its result back. */
    static void signIn(LinkThirdActivity a, Class<? extends Activity> screen) {
        // Returns null if the screen requested no activity for result; r.intent would then throw.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        Activity s = Robolectric.buildActivity(screen, r.intent).setup().get();
        // Setting up the sign-in screen sets its result. receiveResult hands that result to the
        // link screen's onActivityResult for the matching request.
        shadowOf(a).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /**
     * Polls every 20 ms for at most 250 rounds, about 5 s. Calling equals on text keeps a null
     * latest toast from throwing.
     */
    static void waitForToast(String text) throws Exception {
        for (int i = 0; i < 250 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSignInLinksAccountAndCloses() throws Exception {
        LinkThirdActivity a = open();
        ActivityLinkThirdBinding b = (ActivityLinkThirdBinding) a.binding;
        b.llFB.performClick();
        // Disabled at click time, before any sign-in result comes back.
        assertFalse(b.llFB.isEnabled());
        signIn(a, FacebookActivity.class);
        waitForToast("Account linked");
        assertTrue(a.isFinishing());
        // Links are keyed "provider|account" and map to the user id.
        assertEquals("u10001", server.links.get("facebook|fb_u10001"));

        LinkThirdActivity c = open();
        ((ActivityLinkThirdBinding) c.binding).tvPrivacyPolicy.performClick();
        Intent web = shadowOf(c).getNextStartedActivity();
        assertEquals(MiloWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Privacy Policy", web.getStringExtra("title"));
    }

    @Test
    public void failedLinkOrCancelledSignInReEnablesButtons() throws Exception {
        // Linking this Facebook account to another user first makes the link attempt fail on the
        // server.
        server.links.put("facebook|fb_u10001", "u20002");
        LinkThirdActivity a = open();
        ActivityLinkThirdBinding b = (ActivityLinkThirdBinding) a.binding;
        b.llFB.performClick();
        signIn(a, FacebookActivity.class);
        waitForToast("Linking failed");
        assertTrue(b.llFB.isEnabled() && b.llGG.isEnabled());
        assertFalse(a.isFinishing());

        b.llGG.performClick();
        assertFalse(b.llGG.isEnabled());
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled result with no data. The toast is checked without waiting because no server
        // call is involved.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(b.llGG.isEnabled());

        b.llGG.performClick();
        signIn(a, SignInHubActivity.class);
        waitForToast("Account linked");
        assertTrue(a.isFinishing());
        // containsValue is used because the test does not build the Google account's key.
        assertTrue(server.links.containsValue("u10001"));
    }
}
