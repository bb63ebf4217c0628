/*
 * Adds one full-screen, translucent CrackView over other apps and switches it between cracking on
 * a press and cracking on a timer, following the action of each start command. Without the overlay
 * permission it opens the system settings page for this package and stops itself before touching
 * the window manager. The view and its layout params are made on the first allowed start and
 * reused by later starts. The view calls crackComplete back to let touches through again, and
 * onDestroy takes the overlay off the screen.
 */
package com.fenririo.and.tenf.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.fenririo.and.tenf.custom.CrackView;

/**
 * Keeps a full-screen CrackView over other apps. Action "touch" cracks on the next press, action
 * "timer" after "data" seconds; touches pass through the overlay otherwise.
 */
public class ServiceCrack extends Service implements CrackView.CrackResult {

    private WindowManager windowManager;
    private LayoutParams params;
    private CrackView crackView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!Settings.canDrawOverlays(this)) {
            Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settings);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Made only once, so repeated start commands change the same overlay instead of stacking
        // new ones; AppTest asserts that there is exactly one CrackView.
        if (crackView == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // Starts not focusable and not touchable, so the overlay never takes the keyboard and
            // input reaches the apps beneath it until touch mode is asked for.
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            crackView = new CrackView(this);
            crackView.setCrackResult(this);
            windowManager.addView(crackView, params);
        }
        if ("touch".equals(intent.getAction())) {
            setTouchable(true);
            crackView.setEnableTouch();
        } else if ("timer".equals(intent.getAction())) {
            // With no "data" extra the delay is 6. AppTest sends 3 from the seek bar and sees the
            // crack at 3 s, not at 2.9 s.
            crackView.setTimer(intent.getIntExtra("data", 6));
        } else {
            crackView.clearBitmap();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void crackComplete() {
        setTouchable(false);
    }

    private void setTouchable(boolean touchable) {
        // Sets or clears only FLAG_NOT_TOUCHABLE and keeps the other flags; the change takes
        // effect only once updateViewLayout pushes the params to the window.
        params.flags = touchable ? params.flags & ~LayoutParams.FLAG_NOT_TOUCHABLE
                : params.flags | LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.updateViewLayout(crackView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when the service stopped for lack of permission before adding the view, so
        // there is nothing to remove.
        if (crackView != null) {
            windowManager.removeView(crackView);
        }
    }
}
