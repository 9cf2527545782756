/*
 * Checks PlayerActivity end to end: each test launches it through Host, then clicks buttons, calls
 * seek bar listeners or advances the main looper's clock. It reads back the title text, the raw
 * resource behind the current MediaPlayer, drawable resource ids and the log lines that the ad and
 * review stubs write. The expected titles show 24 tracks whose index wraps in both directions.
 * PlayerActivity.mMediaPlayer is static and outlives each activity, so every test clears it
 * afterwards.
 */
package com.example.memory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import memory.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Clears the static player, so that nothing held by this test carries into the next launch.
     */
    @After
    public void endProgressThreads() {
        PlayerActivity.mMediaPlayer = null;
    }

    private static int icon(ImageView view) {
        // Compares drawables by the resource id they were inflated from, so icon checks name
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int track() {
        // Gives the raw resource of the player now in the static field, which changes each time a
        // track changes.
        return shadowOf(PlayerActivity.mMediaPlayer).getSourceResId();
    }

    private static long logged(String tag, String message) {
        // Matches on the message prefix, so the unit ids and widths the stubs append do not
        // matter. Counts build up within a test: two "interstitial load" lines means the first
        // load plus one reload.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(message)).count();
    }

    /** Waits for the replaced players' progress threads to end, and counts those still running. */
    private static long progressThreads() throws InterruptedException {
        // Polls 30 times at 100 ms, about three seconds, for threads with a frame in any nested
        // class of PlayerActivity (a name with "$"). It returns the last count, so 1 means only
        // the current player's thread remains.
        long count = 0;
        for (int i = 0; i < 30; i++) {
            count = Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                    .anyMatch(f -> f.getClassName().startsWith(PlayerActivity.class.getName() + "$"))).count();
            if (count <= 1) {
                break;
            }
            Thread.sleep(100);
        }
        return count;
    }

    /** Clicks Next or Previous, and lets the new track get prepared. */
    private static void step(ImageView button) {
        button.performClick();
        // Each step creates a new player, which must be prepared by hand before it plays.
        Host.prepared();
    }

    @Test
    public void opensTheChosenTrackAndPlaysItOncePrepared() {
        PlayerActivity activity = Host.launch(null);
        // With no extra, index 0 opens. Its 180000 ms length sets both the "3:00" label and the
        // seek bar maximum.
        assertEquals("1- 1ge", activity.songName.getText().toString());
        assertEquals(R.raw.sarki1, track());
        assertEquals("3:00", activity.totalTimeLabel.getText().toString());
        assertEquals(Host.DURATION, activity.mSeekBarTime.getMax());
        assertEquals(R.drawable.btn_pause, icon(activity.play));
        assertTrue(PlayerActivity.mMediaPlayer.isPlaying());

        // Positions are zero-based: 2 opens the third track.
        activity = Host.launch(2);
        assertEquals("3- KZ жігіт (2017)", activity.songName.getText().toString());
        assertEquals(R.raw.sarki3, track());
    }

    @Test
    public void playPausesAndResumes() {
        PlayerActivity activity = Host.launch(null);
        activity.play.performClick();
        assertFalse(PlayerActivity.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play, icon(activity.play));
        activity.play.performClick();
        assertTrue(PlayerActivity.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_pause, icon(activity.play));
    }

    @Test
    public void nextStepsForwardAndWrapsToTheFirst() throws InterruptedException {
        PlayerActivity activity = Host.launch(null);
        // The track is paused first, to show that Next starts the new player anyway. The old
        // player ends in END, which means it was released.
        activity.play.performClick();
        MediaPlayer paused = PlayerActivity.mMediaPlayer;
        step(activity.next);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        assertEquals("2- 1001 күн", activity.songName.getText().toString());
        assertEquals(R.raw.sarki2, track());
        assertTrue(PlayerActivity.mMediaPlayer.isPlaying());

        // 23 is the last index, so Next wraps to 0. The thread count then shows that the threads
        // of the replaced players have ended.
        activity = Host.launch(23);
        step(activity.next);
        assertEquals("1- 1ge", activity.songName.getText().toString());
        assertEquals(R.raw.sarki1, track());
        assertEquals(1, progressThreads());
    }

    @Test
    public void nextShowsTheInterstitialAfterThreeStepsAndLoadsANewOne() {
        // Launching logs one load. Three steps show no ad, and the fourth shows one and reloads,
        // which makes two loads. Four steps from index 0 reach "5- Аққу".
        PlayerActivity activity = Host.launch(null);
        for (int i = 0; i < 3; i++) {
            step(activity.next);
        }
        assertEquals(0, logged("Ads", "interstitial show"));
        step(activity.next);
        assertEquals(1, logged("Ads", "interstitial show"));
        assertEquals(2, logged("Ads", "interstitial load"));
        assertEquals("5- Аққу", activity.songName.getText().toString());

        // Use up the loaded ad with no reload: the three steps pass while none is loaded.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "mInterstitialAd");
        // This empty listener replaces the activity's one, so the manual show() below logs a show
        // but triggers no reload.
        ad.setAdListener(new AdListener() {});
        ad.show();
        for (int i = 0; i < 4; i++) {
            step(activity.next);
        }
        ad.loadAd(new AdRequest.Builder().build());
        step(activity.next);
        // Three shows: the fourth step, the manual show(), and the first step after the manual
        // load. The four steps taken while nothing was loaded showed nothing.
        assertEquals(3, logged("Ads", "interstitial show"));
    }

    @Test
    public void previousStepsBackAndWrapsToTheLast() {
        // Previous from index 2 gives index 1. From index 0 it wraps to index 23, whose title
        // really ends with a space.
        PlayerActivity activity = Host.launch(2);
        step(activity.prev);
        assertEquals("2- 1001 күн", activity.songName.getText().toString());
        assertEquals(R.raw.sarki2, track());

        activity = Host.launch(null);
        step(activity.prev);
        assertEquals("24- Табыспаймыз ба ", activity.songName.getText().toString());
        assertEquals(R.raw.sarki24, track());
    }

    @Test
    public void repeatTurnsLoopingOnAndOff() {
        PlayerActivity activity = Host.launch(null);
        activity.repeat.performClick();
        assertTrue(PlayerActivity.mMediaPlayer.isLooping());
        assertEquals(R.drawable.img_btn_repeat_pressed, icon(activity.repeat));
        step(activity.next);
        // Looping carries over to the player that Next creates, not only the one that was toggled.
        assertTrue(PlayerActivity.mMediaPlayer.isLooping());
        activity.repeat.performClick();
        assertFalse(PlayerActivity.mMediaPlayer.isLooping());
        assertEquals(R.drawable.btn_repeat, icon(activity.repeat));
    }

    @Test
    public void shuffleMovesThePositionToAnyTrack() {
        PlayerActivity activity = Host.launch(null);
        Set<Integer> reached = new HashSet<>();
        // Each pair of presses turns shuffle on, records the position and turns it off again. With
        // 500 draws, every one of the songCount indices is expected to be reached.
        for (int i = 0; i < 500; i++) {
            activity.shuffle.performClick();
            assertEquals(R.drawable.btn_shuffle_focused, icon(activity.shuffle));
            reached.add(activity.position);
            activity.shuffle.performClick();
            assertEquals(R.drawable.btn_shuffle, icon(activity.shuffle));
        }
        assertEquals(activity.songCount, reached.size());

        int from = activity.position;
        // After an even number of presses shuffle is off, so Next moves exactly one place, modulo
        // songCount.
        step(activity.next);
        assertEquals(activity.songTitles.get((from + 1) % activity.songCount), activity.songName.getText().toString());
    }

    @Test
    public void seekFollowsOnlyTheUsersDrag() {
        PlayerActivity activity = Host.launch(null);
        SeekBar bar = activity.mSeekBarTime;
        // A change with fromUser true seeks to 60000 ms. Idling runs any work the listener posted.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(60000, PlayerActivity.mMediaPlayer.getCurrentPosition());
        // setProgress from code reports fromUser false, so the player has to stay at 60000.
        bar.setProgress(90000);
        shadowOf(getMainLooper()).idle();
        assertEquals(60000, PlayerActivity.mMediaPlayer.getCurrentPosition());
    }

    @Test
    public void progressFollowsPlayback() throws InterruptedException {
        PlayerActivity activity = Host.launch(null);
        // 65 simulated seconds give 65000 ms, which is "1:05" on the label and 65000 on the seek
        // bar.
        Host.play(activity, Duration.ofSeconds(65));
        assertEquals("1:05", activity.currentTimeLabel.getText().toString());
        assertEquals(65000, activity.mSeekBarTime.getProgress());
    }

    @Test
    public void aFinishedTrackAdvancesToTheNext() {
        PlayerActivity activity = Host.launch(null);
        // Idling for the whole 180000 ms finishes the track, and its completion moves to index 1.
        // The new player still has to be prepared before it plays.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Host.DURATION));
        assertEquals("2- 1001 күн", activity.songName.getText().toString());
        assertEquals(R.raw.sarki2, track());
        Host.prepared();
        assertTrue(PlayerActivity.mMediaPlayer.isPlaying());
        step(activity.next);
        assertEquals("3- KZ жігіт (2017)", activity.songName.getText().toString());

        // Completion of the last track wraps to the first.
        activity = Host.launch(23);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Host.DURATION));
        assertEquals("1- 1ge", activity.songName.getText().toString());
        assertEquals(R.raw.sarki1, track());
    }

    @Test
    public void backPausesLaunchesTheReviewAndCloses() {
        PlayerActivity activity = Host.launch(null);
        // The review stub only logs, so one "launch review flow" line shows the flow was started.
        activity.onBackPressed();
        assertFalse(PlayerActivity.mMediaPlayer.isPlaying());
        assertEquals(1, logged("Review", "launch review flow"));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void bannerIsAsWideAsTheScreenInDpAndLoaded() {
        PlayerActivity activity = Host.launch(null);
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(411, banner.getAdSize().getWidth());
        assertEquals(1, logged("Ads", "banner load"));
    }

    @Test
    public void timeLabelIsMinutesAndTwoDigitSeconds() {
        // Built without launching, because createTimeLabel needs no views. For example, 754000 ms
        // is 754 s, which is 12 min 34 s; seconds are padded to two digits, as in "1:05".
        PlayerActivity activity = new PlayerActivity();
        assertEquals("0:00", activity.createTimeLabel(0));
        assertEquals("1:05", activity.createTimeLabel(65000));
        assertEquals("12:34", activity.createTimeLabel(754000));
    }
}
