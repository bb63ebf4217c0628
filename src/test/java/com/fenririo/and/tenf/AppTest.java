/*
 * Robolectric tests that drive the app from its launcher intent through Launch, then check each
 * screen by clicking views and reading the shadows of started activities, services, players, the
 * vibrator, dialogs and the window manager. The helpers chain: opens taps a home choice and starts
 * what home asked for; call fills in ActivityCallPrank and starts the call; send opens the crack
 * screen or taps one of its choices and feeds the started intent to one ServiceCrack. The fields
 * prank, crack and service carry state between helpers within a test, so send(0) must come before
 * send with a choice.
 */
package com.fenririo.and.tenf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.media.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.fenririo.and.tenf.custom.*;
import com.fenririo.and.tenf.service.*;
import com.fenririo.and.tenf.system.service.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadow.api.*;
import org.robolectric.shadows.*;

import java.util.concurrent.*;

/**
 * Each job from the app's start: home, the fake call, the cracked screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Built on the first send and reused, so later starts reach the same service as repeated
     * startService calls would; set it to null to get a fresh one.
     */
    private ServiceController<ServiceCrack> service;
    private Activity crack;
    private Activity prank;

    /** Starts the app, which starts ServiceLove, and taps a choice on home. */
    private Activity opens(int choice) throws Exception {
        // Launch.start clears the recorded players, so each launch counts its sounds from zero.
        Activity home = Launch.start();
        assertEquals(ServiceLove.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());
        home.findViewById(choice).performClick();
        assertTrue(home.isFinishing());
        return Launch.next(home);
    }

    @Test
    public void launcherStartsHomeWhoseChoicesOpenTheirScreens() throws Exception {
        Activity home = Launch.start();
        assertTrue(home instanceof ActivityHome);
        TextView label = (TextView) home.findViewById(R.id.ll_call);
        // The label's typeface must come from the bundled SF UI font asset.
        ShadowTypeface font = Shadow.extract(label.getTypeface());
        assertEquals("fonts/SF-UI-Text-Regular.otf", font.getFontDescription().getFamilyName());
        assertTrue(opens(R.id.ll_call) instanceof ActivityCallPrank);
        assertTrue(opens(R.id.ll_crack) instanceof ActivityCrack);
    }

    /**
     * Presses back on home, checks that a dialog shows and holds home open, taps the given button
     * and runs the main looper so the callback can finish home; returns the dialog for later
     * identity checks.
     */
    private AlertDialog back(Activity home, int button) {
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        return dialog;
    }

    @Test
    public void backAsksForARatingUntilTheUserRated() throws Exception {
        Activity home = Launch.start();
        back(home, AlertDialog.BUTTON_NEGATIVE);
        // Later opens no store page.
        assertNull(shadowOf(home).getNextStartedActivity());

        home = Launch.start();
        AlertDialog dialog = back(home, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rating opens the store details page for this package.
        assertEquals("market://details?id=com.fenririo.and.tenf", store.getDataString());

        home = Launch.start();
        // Once rated, back finishes home at once and makes no new dialog, since the latest dialog
        // is still the earlier one.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** From home: types the caller, picks the photo if one is given and taps call. */
    private Activity call(String name, String photo) throws Exception {
        prank = opens(R.id.ll_call);
        ((EditText) prank.findViewById(R.id.ed_name)).setText(name);
        ((EditText) prank.findViewById(R.id.ed_number)).setText("555 0100");
        if (photo != null) {
            prank.findViewById(R.id.im_photo).performClick();
            Intent pick = shadowOf(prank).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            // Returns the picker's result as if the user chose one of the app's own drawables,
            // given as an android.resource URI that both the preview and the call can load.
            shadowOf(prank).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                    Uri.parse("android.resource://com.fenririo.and.tenf/drawable/" + photo)));
        }
        prank.findViewById(R.id.im_start).performClick();
        // Launch.next builds the ActivityCall that the start tap asked for.
        return Launch.next(prank);
    }

    /** The text, or the name of the image resource, that a view shows. */
    private String shows(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // An image must have been created from a resource; its entry name is returned, e.g.
        // ic_caller.
        return activity.getResources().getResourceEntryName(
                shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void setUpStartsACallThatRingsUntilAnsweredAndEnds() throws Exception {
        Activity call = call("Mom", "crack_screen_type4_screen");
        assertEquals("crack_screen_type4_screen", shows(prank, R.id.im_photo));
        assertFalse(prank.isFinishing());
        // The first player made after Launch.start is the ringtone.
        MediaPlayer ring = Launch.players.get(0);
        assertEquals(R.raw.fakecalltone, shadowOf(ring).getSourceResId());
        ShadowVibrator vibrator = shadowOf(call.getSystemService(Vibrator.class));
        // Ringing means playing, looping and vibrating all at once.
        assertTrue(ring.isPlaying() && ring.isLooping() && vibrator.isVibrating());
        assertEquals("Mom", shows(call, R.id.tv_name));
        assertEquals("555 0100", shows(call, R.id.tv_number));
        assertEquals("crack_screen_type4_screen", shows(call, R.id.im_app));

        // Answering stops the ring and the vibration, swaps the incoming image and leaves only the
        // end button visible.
        call.findViewById(R.id.im_call).performClick();
        assertFalse(ring.isPlaying() || vibrator.isVibrating());
        assertEquals("call", shows(call, R.id.im_incoming));
        assertEquals(View.GONE, call.findViewById(R.id.im_call).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.im_cancel).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.im_end).getVisibility());
        // Once answered, 30 seconds pass without the call closing itself; only the end button
        // closes it.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(call.isFinishing());
        call.findViewById(R.id.im_end).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void emptyNameKeepsTheDefaultUnansweredClosesAt20sDeclineAtOnce() throws Exception {
        Activity call = call("", null);
        assertEquals(call.getString(R.string.unknown), shows(call, R.id.tv_name));
        assertEquals("ic_caller", shows(call, R.id.im_app));
        // Unanswered, the call is still open at 19.9 s and finished at 20 s, so it closes 20
        // seconds after setup.
        ShadowLooper.idleMainLooper(19900, TimeUnit.MILLISECONDS);
        assertFalse(call.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(call.isFinishing());

        // A fresh ActivityCall from the same intent tests declining before the timeout.
        call = Robolectric.buildActivity(ActivityCall.class, call.getIntent()).setup().get();
        call.findViewById(R.id.im_cancel).performClick();
        assertTrue(call.isFinishing());
    }

    /** Opens the crack screen from home or taps a choice on it; the service gets what it sends. */
    private Intent send(int choice) throws Exception {
        // Choice 0 opens the crack screen from home; any other id is tapped on the crack screen
        // already open.
        if (choice == 0) {
            crack = opens(R.id.ll_crack);
        } else {
            crack.findViewById(choice).performClick();
            // Each choice starts the service and finishes the crack screen.
            assertTrue(crack.isFinishing());
        }
        Intent intent = shadowOf(crack).getNextStartedService();
        if (service == null) {
            // create() runs once; each send then delivers its intent through startCommand.
            service = Robolectric.buildService(ServiceCrack.class).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        return intent;
    }

    private View overlay() {
        View overlay = null;
        // Scans every view added to the window manager and fails if more than one is a CrackView.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(
                crack.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof CrackView) {
                assertNull(overlay);
                overlay = view;
            }
        }
        return overlay;
    }

    private boolean cracked() {
        // A tiny bitmap is enough because ShadowCanvas records draw calls rather than pixels;
        // cracked means a crack_screen_type drawable was drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888));
        overlay().draw(canvas);
        return ShadowCanvas.visualize(canvas).contains("drawable/crack_screen_type");
    }

    private boolean touchable() {
        // Touches pass through the overlay while FLAG_NOT_TOUCHABLE is set.
        return (((WindowManager.LayoutParams) overlay().getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    private void press() {
        // One ACTION_DOWN at (5, 5) counts as a press.
        overlay().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void timerCracksOnceAfterTheChosenDelayAndReopeningClearsIt() throws Exception {
        // Allows overlays first, so the service adds its view instead of opening settings.
        ShadowSettings.setCanDrawOverlays(true);
        send(0);
        ((SeekBar) crack.findViewById(R.id.sb_timer)).setProgress(2);
        assertEquals("3s", shows(crack, R.id.tv_count));
        Intent timer = send(R.id.tv_timer);
        assertEquals("timer", timer.getAction());
        assertEquals(3, timer.getIntExtra("data", 0));
        // Timer mode leaves the overlay not touchable.
        assertFalse(touchable());
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(cracked());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MediaPlayer sound = Launch.players.get(0);
        assertTrue(cracked() && sound.isPlaying());
        assertEquals(R.raw.sound, shadowOf(sound).getSourceResId());
        // Ten more seconds make no second player, so the timer cracks only once.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, Launch.players.size());

        send(0);
        // Opening the crack screen again clears the drawing.
        assertFalse(cracked());
    }

    @Test
    public void touchCracksOnTheNextPressOnceOverlaysAreAllowed() throws Exception {
        // Overlays are not allowed yet, so the service opens the overlay settings page and stops
        // itself without adding a view.
        send(0);
        Intent settings = shadowOf(crack).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.fenririo.and.tenf", settings.getDataString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(overlay());

        ShadowSettings.setCanDrawOverlays(true);
        // A stopped service is built anew, as the system would make a new one.
        service = null;
        send(0);
        // With no delay chosen, the screen shows 6s.
        assertEquals("6s", shows(crack, R.id.tv_count));
        assertEquals("touch", send(R.id.tv_touch).getAction());
        assertTrue(touchable());
        assertFalse(cracked());
        press();
        assertTrue(cracked());
        // After the crack, crackComplete lets touches through again, so a second press makes no
        // second sound.
        assertFalse(touchable());
        press();
        assertEquals(1, Launch.players.size());
        // Destroying the service takes the overlay off the screen.
        service.destroy();
        assertNull(overlay());
    }
}
