package ru.ixmemex.klad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Harness harness;

    @After
    public void stop() {
        harness.stop();
    }

    @Test
    public void startReachesTheMainMenuWithMusicAndNoBanner() {
        harness = new Harness();
        assertEquals(130, harness.game.state);
        assertFalse(harness.bannerShown());
        assertEquals(1, harness.playingTracks().size());
    }
}
