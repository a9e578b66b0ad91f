/*
 * End-to-end jobs: each test builds a Harness and plays AndroidLauncher by touch alone, checking
 * GameScreen and GameLevel states, saved settings and records, the banner and the music, and
 * @After stops it. play() enters a level, walkInto() writes a cell beside the hero on the loop
 * thread and walks him right into it, and finishLevel() does the same with an exit.
 */
package ru.ixmemex.klad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test a job, each driving AndroidLauncher by touches on its game view. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * World x of the touch targets, each pressed at y PAD; pressing at RIGHT is also what walks
     * the hero right during play.
     */
    static final float RIGHT = 600, LEFT = 456, PAD = 56, PAUSE = 312, MENU = 377;

    private Harness h;

    @After
    public void stop() {
        h.stop();
    }

    private int page() {
        return Harness.<HelpSlides>get(h.game, "helpSlides").currentPage;
    }

    private LevelMap map() {
        return Harness.get(h.game.gameLevel, "map");
    }

    /** Puts a cell beside the hero, on the side he faces when walking right. */
    private void besideHero(char cell) {
        Player hero = Harness.get(h.game.gameLevel, "hero");
        h.onLoop(() -> {
            // The cell goes at the hero's column + 1 in his row and is written through onLoop, so
            // the map changes between frames.
            map().setCell(hero.getCurrentCell().getColumn() + 1, hero.getCurrentCell().getRow(), cell);
            return null;
        });
    }

    /** Puts a cell beside the hero and walks him right until the condition holds. */
    private void walkInto(char cell, BooleanSupplier until) {
        besideHero(cell);
        h.press(RIGHT, PAD);
        h.waitFor(until);
        h.release(RIGHT, PAD);
    }

    /** Walks into an exit put beside the hero, then a touch on the level-end screen goes on. */
    private void finishLevel() {
        walkInto(LevelMap.CELL_EXIT, () -> h.game.gameLevel.state == 4);
        h.hold(RIGHT, PAD, 2);
    }

    /** From the main menu into level index's "Tomb" screen, then a touch on the pad starts play. */
    private GameLevel play(int index) {
        h.menu(0);
        h.level(index);
        h.hold(RIGHT, PAD, 2);
        h.waitFor(() -> h.game.gameLevel.state == 1);
        return h.game.gameLevel;
    }

    @Test
    public void startShowsTheMainMenuWithOneTrackAndNoBanner() {
        h = new Harness();
        // State 130 is the main menu and page 1 is its slide. The one track plays at 0.5 * 0.15:
        // the default sound of 0.5 times the 0.15 volume that optionsCycleSaveAndSetTheMusic shows
        // for sound 1.
        assertEquals(130, h.game.state);
        assertEquals(1, page());
        assertFalse(h.bannerShown());
        assertEquals(1, h.playing().size());
        assertEquals(0.5f * 0.15f, h.playing().get(0).getVolume(), 1e-4);
    }

    @Test
    public void mainMenuItemsOpenTheirScreensAndExitFinishes() {
        h = new Harness();
        // The Game line tapped at x 100 instead of 400 hits no item, so the state stays 130 and
        // getChoice() stays below 0.
        h.tap(100, Harness.line(h.game.menu.font.getLineHeight() + 15, 6, 2));
        assertEquals(130, h.game.state);
        assertTrue(h.game.menu.getChoice() < 0);
        h.menu(0);
        // The level select is state 132 with page 4 and the banner; the tap at (250, 50) goes back
        // to the menu, which hides the banner.
        assertEquals(132, h.game.state);
        assertEquals(4, page());
        assertTrue(h.bannerShown());
        h.tap(250, 50);
        assertEquals(130, h.game.state);
        assertFalse(h.bannerShown());
        h.menu(1);
        assertEquals(144, h.game.state);
        assertEquals(3, page());
        assertTrue(h.bannerShown());
        h.option(5);
        assertEquals(130, h.game.state);
        // The texture is taken before Exit so it can be checked after the game is disposed; libGDX
        // sets a disposed texture's handle to 0.
        Texture stairs = Harness.get(map(), "stairs");
        h.menu(3);
        h.waitFor(() -> h.activity.isFinishing());
        assertEquals(0, stairs.getTextureObjectHandle());
    }

    @Test
    public void optionsCycleSaveAndSetTheMusic() {
        h = new Harness();
        h.menu(1);
        // Each tap steps a setting and saves it at once. Difficulty goes 2, 1, 0, speed goes 2, 6,
        // 4, controls go 1, 0 and language goes RU, EN, so each ends where it started.
        for (int hard : new int[]{2, 1, 0}) {
            h.option(0);
            assertEquals(hard, GameSettings.loadHard());
        }
        for (int speed : new int[]{2, 6, 4}) {
            h.option(1);
            assertEquals(speed, GameSettings.loadSpeed());
        }
        for (int control : new int[]{1, 0}) {
            h.option(2);
            assertEquals(control, GameSettings.loadControlMode());
        }
        for (String language : new String[]{"RU", "EN"}) {
            h.option(4);
            assertEquals(language, GameSettings.loadLocalisation());
        }
        // Sound steps through 1, 0 and 0.5; the track's volume is the setting times 0.15, and at 0
        // no track plays at all.
        h.option(3);
        assertEquals(1f, GameSettings.loadSound(), 0);
        assertEquals(0.15f, h.playing().get(0).getVolume(), 1e-4);
        h.option(3);
        assertEquals(0f, GameSettings.loadSound(), 0);
        assertTrue(h.playing().isEmpty());
        h.option(3);
        assertEquals(0.5f, GameSettings.loadSound(), 0);
        assertEquals(1, h.playing().size());
        h.option(5);
        assertEquals(130, h.game.state);
    }

    @Test
    public void levelSelectStartsAnOpenLevelWithTheSavedSettings() {
        h = new Harness();
        h.menu(1);
        h.option(0);
        h.option(1);
        h.option(2);
        h.option(5);
        h.menu(0);
        // With no records only levels 0 to 2 are open, so index 3 leaves the state at 132, while
        // index 2 opens state 8.
        h.level(3);
        assertEquals(132, h.game.state);
        h.level(2);
        assertEquals(8, h.game.state);
        assertFalse(h.bannerShown());
        GameLevel level = h.game.gameLevel;
        assertEquals(2, level.getLevelIndex());
        assertEquals(2, level.getDifficulty());
        assertEquals(2, level.getSpeed());
        assertEquals(1, level.getControlMode());
        assertEquals(0.5f, level.getVolume(), 0);
    }

    @Test
    public void playWalksTheHeroOntoTreasure() {
        h = new Harness();
        h.menu(0);
        h.level(0);
        assertEquals(0, h.game.gameLevel.state);
        h.press(RIGHT, PAD);
        h.waitFor(() -> map().getCell(10, 20) == LevelMap.CELL_EMPTY);
        h.release(RIGHT, PAD);
        assertEquals(1, h.game.gameLevel.state);
        assertEquals(1, (int) Harness.get(h.game.gameLevel, "treasureCount"));
    }

    @Test
    public void aMonsterReachesAHeroLeftStanding() {
        h = new Harness();
        // Two-star records on levels 0 to 8 open levels up to 11, three past the last record, so
        // play(11) reaches the level.
        for (int index = 0; index < 9; index++) GameSettings.saveRecord(index, 0, 2);
        GameLevel level = play(11);
        // Nothing moves the hero, so state 2 can only come from a monster reaching him; he is then
        // found still in column 36.
        h.waitFor(() -> level.state == 2);
        assertTrue(h.bannerShown());
        Player hero = Harness.get(level, "hero");
        assertEquals(36, hero.getCurrentCell().getColumn());
    }

    @Test
    public void pauseDeathMenuAndLevelEnd() {
        h = new Harness();
        GameLevel level = play(0);
        h.hold(PAUSE, PAD, 3);
        assertEquals(3, level.state);
        assertTrue(h.bannerShown());
        h.hold(RIGHT, PAD, 3);
        assertEquals(1, level.state);
        assertFalse(h.bannerShown());

        walkInto(LevelMap.CELL_WATER_TOP, () -> level.state == 2);
        assertTrue(h.bannerShown());
        h.hold(RIGHT, PAD, 2);
        assertEquals(0, level.state);
        assertEquals(0, level.getLevelIndex());

        h.hold(RIGHT, PAD, 2);
        walkInto(LevelMap.CELL_TREASURE, () -> Harness.<Integer>get(level, "treasureCount") == 2);
        // A touch before the summary has counted both treasures still saves all three stars.
        finishLevel();
        // The record is one row, level 0, difficulty 0, three stars, closed by '#'. The game then
        // stands at level 1's start, in state 0.
        assertEquals("0,0,3#", GameSettings.loadRecordString());
        assertEquals(1, level.getLevelIndex());
        assertEquals(0, level.state);

        h.hold(RIGHT, PAD, 2);
        h.hold(MENU, PAD, 3);
        assertEquals(132, h.game.state);
    }

    @Test
    public void settingsAndRecordsSurviveARestart() {
        h = new Harness();
        h.menu(1);
        // One speed tap saves speed 2, and finishing level 0 opens levels up to 3; the second
        // Harness must read both back from storage.
        h.option(1);
        h.option(5);
        play(0);
        finishLevel();
        // Stopped here by hand, because @After stops only the Harness that h holds last.
        h.stop();

        h = new Harness();
        assertEquals(2, h.game.options.getSpeed());
        h.menu(0);
        h.level(3);
        assertEquals(8, h.game.state);
        assertEquals(3, h.game.gameLevel.getLevelIndex());
    }

    @Test
    public void aboutOpensTheSiteAndTheCreditsBackToTheMenu() {
        h = new Harness();
        h.menu(2);
        Intent intent = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://games.example/treasure", intent.getDataString());
        assertEquals(160, h.game.state);
        assertEquals(2, page());
        SpriteBatch help = Harness.get(Harness.get(h.game, "helpSlides"), "batch");
        assertEquals(1, (int) h.onLoop(() -> help.renderCalls));
        h.tap(300, Harness.line(h.game.menu.font.getLineHeight() + 15, 7, 6));
        assertEquals(130, h.game.state);
    }

    @Test
    public void anotherTrackStartsWhenOneEnds() {
        h = new Harness();
        // After 210 frames, about 3.5 s, exactly one track plays and is less than 2.5 s in, so a
        // new track started once the first one ended.
        h.frames(210);
        assertEquals(1, h.playing().size());
        assertTrue(h.playing().get(0).getPosition() < 2.5f);
    }
}
