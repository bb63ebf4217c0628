/*
 * Hands the crack-screen prank to ServiceCrack. The service is started once on creation; the user
 * then picks a tap-triggered or timed mode, which is sent to the service as the intent action
 * before this activity finishes. A seek bar sets the timer delay in seconds, held in count and
 * shown in tvCount.
 */
package com.fenririo.and.tenf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenririo.and.tenf.service.ServiceCrack;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivityCrack extends AppCompatActivity implements View.OnClickListener {

    private TextView tvCount;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crack);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        startService(new Intent(this, ServiceCrack.class));
        initView();
    }

    private void initView() {
        // 6 seconds is used until the seek bar reports a change.
        count = 6;
        tvCount = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.tv_touch).setOnClickListener(this);
        findViewById(R.id.tv_timer).setOnClickListener(this);
        SeekBar sb = (SeekBar) findViewById(R.id.sb_timer);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is offset by one so the shortest delay is 1 second; progress 0 gives 1
                // s and progress 9 gives 10 s.
                count = progress + 1;
                tvCount.setText(count + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_touch:
                Intent intent = new Intent(this, ServiceCrack.class);
                // The mode travels as the intent action; finishing right after leaves the service
                // to carry on without this screen.
                intent.setAction("touch");
                startService(intent);
                finish();
                break;
            case R.id.tv_timer:
                Intent i = new Intent(this, ServiceCrack.class);
                i.setAction("timer");
                // The delay in seconds goes as an int extra under the key "data".
                i.putExtra("data", count);
                startService(i);
                finish();
                break;
        }
    }
}
