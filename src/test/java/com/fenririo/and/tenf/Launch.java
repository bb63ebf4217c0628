/*
 * Test host that starts the app's launcher activity under Robolectric and steps from one activity
 * to the next by building whatever an activity asked to start. start also records every
 * MediaPlayer the app makes in players, which AppTest reads. It registers media info for the two
 * raw sounds so that players set to them can prepare and play. run prints the text of every shown
 * TextView on the first screen.
 */
package com.fenririo.and.tenf;

import android.app.*;
import android.content.*;
import android.media.*;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.*;

import java.util.*;

/**
 * The app's host here (mvn -q test -Dtest=Launch): it starts the app as a phone would and prints
 * the texts that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The players that the app made. */
    static final List<MediaPlayer> players = new ArrayList<>();

    /** Starts the MAIN/LAUNCHER activity on a phone where the raw sounds can play. */
    static Activity start() throws Exception {
        // Cleared on each start, so index 0 is the first player of the latest launch.
        players.clear();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        for (int id : new int[]{R.raw.fakecalltone, R.raw.sound}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + "com.fenririo.and.tenf/" + id), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenririo.and.tenf"));
    }

    /** Starts the activity that another one asked for, as the system would. */
    static Activity next(Activity from) throws Exception {
        // Takes the latest intent the activity started; the shadow drops it once read, so each
        // intent is taken once.
        return open(Shadows.shadowOf(from).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        // Builds the class that the intent names and runs it through setup, which creates, starts,
        // resumes and shows it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        print(start().getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden TextViews are skipped; a TextView is not a ViewGroup, so the walk stops there.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
