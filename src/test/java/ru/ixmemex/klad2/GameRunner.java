/*
 * Runs the whole app under Robolectric through Harness for a set time and prints GameScreen's
 * state before and after; nothing is asserted.
 */
package ru.ixmemex.klad2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: AndroidLauncher created, started and resumed as a user starts the app, run for the
 * seconds that -Dseconds gives (10 by default), then destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner {
    @Test
    public void run() {
        Harness harness = new Harness();
        System.out.println("Started: GameScreen state " + harness.game.state);
        // At 60 frames a second, the default 10 asks for 600 frames, and frames() caps that wait
        // at 1 s plus 50 ms a frame, 31 s here.
        harness.frames(Integer.getInteger("seconds", 10) * 60);
        System.out.println("Stopping: GameScreen state " + harness.game.state);
        harness.stop();
    }
}
