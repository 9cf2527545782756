/*
 * Runs the player once through JUnit instead of checking it. It reads the optional position system
 * property, launches through Host, plays three simulated seconds and prints the title, the time
 * labels and whether it is playing. A position that is not a number makes Integer.valueOf throw.
 */
package com.example.memory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start, not a test: opens the player as Android's launcher does (-Dposition=N adds the
 * extra), lets it play three seconds and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=PlayerStart
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStart {
    @Test
    public void start() throws InterruptedException {
        String position = System.getProperty("position");
        PlayerActivity activity = Host.launch(position == null ? null : Integer.valueOf(position));
        Host.play(activity, Duration.ofSeconds(3));
        System.out.println("Title: " + activity.songName.getText() + "\nTime: " + activity.currentTimeLabel.getText()
                + " / " + activity.totalTimeLabel.getText()
                + "\nPlaying: " + PlayerActivity.mMediaPlayer.isPlaying());
        // Clears the static player, as the test class does after each test.
        PlayerActivity.mMediaPlayer = null;
    }
}
