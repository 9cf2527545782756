/*
 * Drives PlayerActivity under Robolectric for the tests and PlayerStart. launch sets a fixed media
 * length for every player, starts the activity and then fires the prepared listener by hand. play
 * moves the main looper's clock forward and waits for the time label to catch up. Both helpers
 * work through the static PlayerActivity.mMediaPlayer, so launch must run before prepared or play.
 */
package com.example.memory;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Plays the part of Android that Robolectric lacks for the player: the tracks' media and the launch. */
final class Host {
    static final int DURATION = 180000;

    /** Launches PlayerActivity from the launcher, with the "position" extra unless it is null. */
    static PlayerActivity launch(Integer position) {
        // Every data source reports 180000 ms (shown as 3:00) and no preparation delay. This must
        // be set before the activity is built, so the player it creates picks it up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.example.memory", PlayerActivity.class.getName());
        if (position != null) {
            intent.putExtra("position", position);
        }
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Without this call the new player is never prepared, and the tests' isPlaying checks
        // fail.
        prepared();
        return activity;
    }

    /** The prepared event that Android posts after MediaPlayer.create returns. */
    static void prepared() {
        shadowOf(PlayerActivity.mMediaPlayer).invokePreparedListener();
    }

    /** Lets playback run for the given time, then waits until the progress thread has reported it. */
    static void play(PlayerActivity activity, Duration time) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(time);
        String now = activity.createTimeLabel(PlayerActivity.mMediaPlayer.getCurrentPosition());
        // Polls up to 50 times at 100 ms, about five seconds, because another thread writes the
        // label. If it never matches, the method returns without failing.
        for (int i = 0; i < 50 && !now.equals(activity.currentTimeLabel.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
    }
}
