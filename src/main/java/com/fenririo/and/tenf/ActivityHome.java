/*
 * Entry screen that starts ServiceLove and initializes the mobile ads SDK with the app id before
 * loading a banner. Two buttons open the call or crack screens and finish this one each time. Back
 * press finishes at once if checkRated returns true; otherwise it shows the rating dialog, whose
 * callback finishes the activity.
 */
package com.fenririo.and.tenf;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenririo.and.tenf.system.dialog.DialogRate;
import com.fenririo.and.tenf.system.service.ServiceLove;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ActivityHome extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        startService(new Intent(this, ServiceLove.class));
        // Initialization happens before the banner's loadAd call below.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.id_app));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHome.this, ActivityCallPrank.class));
                // Finishing here means back from the next screen does not return to this one.
                finish();
            }
        });
        findViewById(R.id.ll_crack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHome.this, ActivityCrack.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The callback finishes the activity once the dialog reports back.
        DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });
        if (dialogRate.checkRated())
            finish();
        else
            dialogRate.show();
    }
}
