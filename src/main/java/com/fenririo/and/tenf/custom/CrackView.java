/*
 * Draws a randomly chosen cracked-glass image stretched over the full display, triggered either by
 * the next tap after setEnableTouch or after a delay in seconds from setTimer. Each trigger plays
 * a sound and calls the CrackResult listener, so setCrackResult must run before either trigger
 * fires. clearBitmap blanks the view.
 */
package com.fenririo.and.tenf.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenririo.and.tenf.R;

import java.util.Random;

public class CrackView extends View {
    public interface CrackResult {
        void crackComplete();
    }

    /**
     * Null means nothing is drawn.
     */
    private Bitmap bitmap;
    /**
     * Sized once from the display metrics in init, not from the view's own measured size.
     */
    private Rect rect;
    private CrackResult crackResult;
    private Random random;
    /**
     * True only while armed by setEnableTouch; it is also the onTouchEvent return value, so the
     * view consumes touches only while armed.
     */
    private boolean touch;
    private int glass[] = {
            R.drawable.crack_screen_type1_screen,
            R.drawable.crack_screen_type3_screen,
            R.drawable.crack_screen_type4_screen
    };

    public CrackView(Context context) {
        super(context);
        init();
    }

    public CrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCrackResult(CrackResult crackResult) {
        this.crackResult = crackResult;
    }

    private void init() {
        random = new Random();
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        rect = new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && touch) {
            setBitmap();
            // Clearing touch makes the return value false, so later touches pass through and do
            // not crack again.
            touch = false;
        }
        return touch;
    }

    private void setBitmap() {
        // Picks one of the three drawables, index 0 to 2.
        int data = glass[random.nextInt(glass.length)];
        bitmap = BitmapFactory.decodeResource(getResources(), data);
        this.invalidate();
        MediaPlayer player = MediaPlayer.create(getContext(), R.raw.sound);
        // Each crack creates a new player that releases itself when playback ends.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
        // crackResult must be set beforehand.
        crackResult.crackComplete();
    }

    public void clearBitmap() {
        bitmap = null;
        this.invalidate();
    }

    public void setEnableTouch() {
        clearBitmap();
        touch = true;
    }

    public void setTimer(int timer) {
        clearBitmap();
        // Disarms touch so only the timer triggers the crack.
        touch = false;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setBitmap();
                handler.removeCallbacks(this);
            }
        }, timer * 1000);
    }

}
