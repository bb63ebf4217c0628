/*
 * Collects a caller name, number and optional photo, then starts ActivityCall with them as the
 * string extras "name", "number" and "uri". Tapping the photo opens a system picker for any image.
 * onActivityResult keeps the returned Uri in a field and previews it, so the photo travels only if
 * it was picked before the start tap.
 */
package com.fenririo.and.tenf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.fenririo.and.tenf.custom.MyEditText;

/**
 * Sets up the fake call: caller name, number and an optional photo. It stays open beneath the
 * call it starts.
 */
public class ActivityCallPrank extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult tell the picker's result from any other result this
     * activity gets.
     */
    private static final int PICK_PHOTO = 1;
    private MyEditText edName, edNumber;
    private ImageView imPhoto;
    /**
     * Stays null until a photo is picked, and only then is the "uri" extra added, so a call
     * started without a photo gets no such extra.
     */
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_prank);
        edName = (MyEditText) findViewById(R.id.ed_name);
        edNumber = (MyEditText) findViewById(R.id.ed_number);
        imPhoto = (ImageView) findViewById(R.id.im_photo);
        imPhoto.setOnClickListener(this);
        findViewById(R.id.im_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_photo:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
                break;
            case R.id.im_start:
                Intent intent = new Intent(this, ActivityCall.class);
                // Empty fields are still sent, as empty strings; with an empty name, AppTest shows
                // the call using its default unknown-caller text.
                intent.putExtra("name", edName.getText().toString());
                intent.putExtra("number", edNumber.getText().toString());
                if (uri != null) {
                    intent.putExtra("uri", uri.toString());
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null result leaves any earlier photo and its preview in place.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            uri = data.getData();
            imPhoto.setImageURI(uri);
        }
    }
}
