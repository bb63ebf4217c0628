package com.fenririo.and.tenf.system.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.fenririo.and.tenf.R;

/**
 * Asks the user to rate the app in the store. Either button calls back; rating is remembered, so
 * checkRated() then answers true.
 */
public class DialogRate extends AlertDialog {

    public interface DialogCallBack {
        void callBack();
    }

    private SharedPreferences preferences;

    public DialogRate(final Context context, final DialogCallBack dialogCallBack) {
        super(context);
        preferences = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        setMessage(context.getString(R.string.rate_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.rate), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // apply writes to disk later but updates the in-memory preferences at once, so a
                // checkRated that follows right away already sees true.
                preferences.edit().putBoolean("rated", true).apply();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
                dialogCallBack.callBack();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.later), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Later" stores nothing, so the dialog can be asked for again on the next back
                // press.
                dialogCallBack.callBack();
            }
        });
    }

    public boolean checkRated() {
        // False until the positive button has been tapped once on this install.
        return preferences.getBoolean("rated", false);
    }
}
