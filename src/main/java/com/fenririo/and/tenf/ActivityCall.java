/*
 * Shows a simulated incoming-call screen. onCreate starts a looping ringtone, a repeating
 * vibration and a 20-second timer that closes the screen, then fills the caller picture, name and
 * number from the launching intent's extras. Answering stops the tone, the vibration and the timer
 * and swaps the answer and decline buttons for an end button; ending or declining finishes the
 * activity. onDestroy stops and releases the player, removes the timer and cancels vibration. An
 * interstitial ad is loaded in onCreate and shown in onStop if it has finished loading.
 */
package com.fenririo.and.tenf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ActivityCall extends Activity implements View.OnClickListener {

    private InterstitialAd mInterstitialAd;
    private MediaPlayer mediaPlayer;
    private ImageView imCall, imCancel, imEnd, imIcon;
    private TextView tvName, tvNumber, tvIncoming;
    private Handler handler;
    private Vibrator vibrator;
    /**
     * Posted with a 20-second delay, so a call that is neither answered nor declined closes
     * itself.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_call);

        imCancel = (ImageView) findViewById(R.id.im_cancel);
        imCancel.setOnClickListener(this);

        imCall = (ImageView) findViewById(R.id.im_call);
        imCall.setOnClickListener(this);

        imEnd = (ImageView) findViewById(R.id.im_end);
        imEnd.setOnClickListener(this);
        // The end button stays hidden until the call is answered.
        imEnd.setVisibility(View.GONE);

        tvIncoming = (TextView) findViewById(R.id.im_incoming);
        imIcon = (ImageView) findViewById(R.id.im_app);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNumber = (TextView) findViewById(R.id.tv_number);

        mediaPlayer = MediaPlayer.create(this, R.raw.fakecalltone);
        // Looping keeps the tone playing until stop is called on answer or in onDestroy.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();


        handler = new Handler();
        // 20000 ms is 20 seconds before the runnable finishes the screen.
        handler.postDelayed(runnable, 20000);
        startVibrate();

        // Routing the launch intent through onNewIntent makes the first launch and intents
        // delivered to a running instance fill the views the same way.
        onNewIntent(getIntent());

        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.id_full));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            String uri = intent.getStringExtra("uri");
            String name = intent.getStringExtra("name");
            String number = intent.getStringExtra("number");

            // Each extra is applied only when present and non-empty, so a missing value leaves the
            // layout's default picture or text in place.
            if (uri != null && !uri.isEmpty()) {
                imIcon.setImageURI(Uri.parse(uri));
            }
            if (name != null && !name.isEmpty()) {
                tvName.setText(name);
            }
            if (number != null && !number.isEmpty()) {
                tvNumber.setText(number);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_call:
                // Answering removes the pending close, so the screen stays open until end is
                // pressed.
                mediaPlayer.stop();
                stopVibrate();
                handler.removeCallbacks(runnable);
                tvIncoming.setText("call");
                imCall.setVisibility(View.GONE);
                imCancel.setVisibility(View.GONE);
                imEnd.setVisibility(View.VISIBLE);
                break;
            case R.id.im_end:
                finish();
                break;
            case R.id.im_cancel:
                // The timer is removed first so the runnable cannot call finish a second time.
                handler.removeCallbacks(runnable);
                finish();
                break;
        }
    }

    private void startVibrate() {
        // The pattern gives alternating off and on durations in ms: wait 0, vibrate 100, pause
        // 200, vibrate 300, pause 400. Repeat index 0 restarts it from the start, so vibration
        // continues until cancel.
        long[] pattern = {0, 100, 200, 300, 400};
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, 0);
    }

    private void stopVibrate() {
        // Depends on startVibrate having assigned vibrator in onCreate; it is called both on
        // answer and in onDestroy.
        vibrator.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the ad has not finished loading, nothing is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        mediaPlayer.release();
        handler.removeCallbacks(runnable);
        stopVibrate();
    }
}
