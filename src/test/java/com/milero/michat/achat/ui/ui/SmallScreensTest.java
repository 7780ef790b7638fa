/*
 * Covers two small screens: a rate-us prompt and an overlay-permission request for the call float
 * window. floatWindowEnabled lives on a shared singleton, so it is reset before and after each
 * test to keep one test's grant from leaking into another. The screens act on window focus and on
 * resume, so the tests drive those callbacks through ActivityController.
 */
package com.milero.michat.achat.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.milero.michat.agoras.rtm.AgoraCallInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import com.blankj.utilcode.util.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
    Activity host;

    @Before
    public void up() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts each test with the float window off, so the granted case must turn it on itself.
        AgoraCallInstance.Holder.instance.floatWindowEnabled = false;
    }

    @After
    public void down() {
        AgoraCallInstance.Holder.instance.floatWindowEnabled = false;
    }

    /** S1: each open counts itself and shows the prompt once over a dimmed window; Back closes the screen. */
    @Test
    public void rateUsPromptOncePerOpen() {
        CommentActivity.start(host);
        ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Robolectric clears shared preferences between tests, so the open count starts at 0 and
        // this first open makes it 1.
        assertEquals(1, SPUtils.getInstance("milo_im").getInt("firstCall", 0));
        // The prompt appears only when the window gains focus, not during setup.
        c.windowFocusChanged(true);
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        // While the prompt shows, the screen's window is dimmed to alpha 0.7.
        assertEquals(0.7f, c.get().getWindow().getAttributes().alpha, 0.001f);
        c.windowFocusChanged(false).windowFocusChanged(true);
        // Losing and regaining focus shows no new popup; the latest popup is still the first one.
        assertSame(prompt, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // the prompt takes no keys: Back reaches the screen and closes it
        assertFalse(prompt.isFocusable());
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both events are needed: Back is handled on key up after the down was tracked, and that
        // calls onBackPressed.
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(c.get().isFinishing());

        // Built without the host's intent, this second open raises the count to 2.
        Robolectric.buildActivity(CommentActivity.class).setup();
        assertEquals(2, SPUtils.getInstance("milo_im").getInt("firstCall", 0));
    }

    /** S2: asks for the overlay permission once; granted on return enables the float window and closes. */
    @Test
    public void floatWindowPermissionGranted() {
        // Without the permission, the first focus sends the user to the system overlay settings.
        ShadowSettings.setCanDrawOverlays(false);
        SmallScreenRequestActivity.start(host);
        ActivityController<SmallScreenRequestActivity> c = Robolectric.buildActivity(SmallScreenRequestActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        c.windowFocusChanged(true);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(c.get()).getNextStartedActivity().getAction());
        c.windowFocusChanged(false).windowFocusChanged(true);
        // A second focus does not ask again; no further intent is started.
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // pause then resume stands for coming back from settings; the permission is checked again
        // on resume.
        c.pause().resume();
        assertTrue(AgoraCallInstance.Holder.instance.floatWindowEnabled);
        assertTrue(c.get().isFinishing());
    }

    /** Refused on return: the float window stays off and the screen still closes. */
    @Test
    public void floatWindowPermissionRefused() {
        ShadowSettings.setCanDrawOverlays(false);
        // Built directly without start, and still closes whether or not the permission was
        // granted.
        ActivityController<SmallScreenRequestActivity> c = Robolectric.buildActivity(SmallScreenRequestActivity.class).setup();
        c.windowFocusChanged(true);
        c.pause().resume();
        assertFalse(AgoraCallInstance.Holder.instance.floatWindowEnabled);
        assertTrue(c.get().isFinishing());
    }
}
