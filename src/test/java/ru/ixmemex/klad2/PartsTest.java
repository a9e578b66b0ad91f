/*
 * Checks the rules that the jobs rely on, part by part: LevelMap loading, Player movement, doors,
 * effects and shots, TouchControls zones, record keeping and level-select paging. The @Before
 * Harness starts the game, and most tests run their body through onLoop so the parts are built and
 * used on the loop thread with libGDX live. arena() builds small maps from strings of cell codes,
 * and hero() places a reset Player on them.
 */
package ru.ixmemex.klad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on, part by part, run on the started game's loop. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private Harness h;
    private OrthographicCamera camera;

    @Before
    public void start() {
        h = new Harness();
        camera = h.game.camera;
    }

    @After
    public void stop() {
        h.stop();
    }

    private static void repeat(int times, Runnable step) {
        for (int i = 0; i < times; i++) step.run();
    }

    /** Level 1 with its inside cleared, then rows laid from column 3 down to row 20. */
    private LevelMap arena(String... rows) {
        LevelMap map = new LevelMap(camera);
        map.loadLevel(0, 0);
        for (int r = 2; r <= 20; r++) {
            for (int c = 3; c <= 37; c++) map.setCell(c, r, LevelMap.CELL_EMPTY);
        }
        for (int i = 0; i < rows.length; i++) {
            // Row i of n strings goes to row 21 - n + i, each string starting at column 3, so
            // three strings fill rows 18, 19 and 20.
            for (int c = 0; c < rows[i].length(); c++) map.setCell(3 + c, 21 - rows.length + i, rows[i].charAt(c));
        }
        return map;
    }

    private Player hero(LevelMap map) {
        Player hero = new Player(camera, 0, map);
        hero.resetLevel();
        return hero;
    }

    private static String cell(Player player) {
        return player.getCurrentCell().getColumn() + "," + player.getCurrentCell().getRow();
    }

    private static int count(LevelMap map, char kind) {
        int found = 0;
        // Scans a fixed block of 41 columns by 31 rows.
        for (int r = 0; r < 31; r++) {
            for (int c = 0; c < 41; c++) if (map.getCell(c, r) == kind) found++;
        }
        return found;
    }

    @Test
    public void levelMapLoadsEdgesTreasureAndFiltersMonstersByDifficulty() {
        h.onLoop(() -> {
            LevelMap map = new LevelMap(camera);
            // Before any load, every cell reads CELL_EMPTY. Level 0 reads CELL_EMPTINESS at (5,
            // 20) and spans columns 2 to 38 from row 1, and column -1, past the edge, reads as
            // CELL_WALL.
            assertEquals(30, map.getLevelCount());
            assertEquals(LevelMap.CELL_EMPTY, map.getCell(5, 20));
            map.loadLevel(0, 0);
            assertEquals(2, map.getFirstColumn());
            assertEquals(38, map.getLastColumn());
            assertEquals(1, map.getFirstRow());
            assertEquals(2, map.getTreasureCount());
            assertEquals(LevelMap.CELL_EMPTINESS, map.getCell(5, 20));
            assertEquals(LevelMap.CELL_WALL, map.getCell(-1, 3));
            // Level 8 holds one of each HECK kind at difficulty 0; difficulty 1 drops HECK_2 and
            // difficulty 2 drops HECK_1, while the treasure count stays the same.
            map.loadLevel(8, 0);
            int treasure = map.getTreasureCount();
            assertEquals(1, count(map, LevelMap.CELL_HECK_1));
            assertEquals(1, count(map, LevelMap.CELL_HECK_2));
            map.loadLevel(8, 1);
            assertEquals(0, count(map, LevelMap.CELL_HECK_2));
            assertEquals(1, count(map, LevelMap.CELL_HECK_1));
            map.loadLevel(8, 2);
            assertEquals(0, count(map, LevelMap.CELL_HECK_1));
            assertEquals(treasure, map.getTreasureCount());
            return null;
        });
    }

    @Test
    public void playerWalksUntilAWallAndClimbsStairs() {
        h.onLoop(() -> {
            Player hero = hero(arena("2E01"));
            // The hero stops short of the cells at columns 3 and 6, so eight steps right take him
            // only from column 4 to column 5.
            repeat(4, hero::moveLeft);
            assertEquals("4,20", cell(hero));
            repeat(8, hero::moveRight);
            assertEquals("5,20", cell(hero));

            // The 4s in column 4, rows 17 to 20, are climbed to row 16, one above their top. There
            // he walks right along row 16, then climbs back down to row 20.
            hero = hero(arena("0000", "1411", "0400", "0400", "E400"));
            repeat(4, hero::moveRight);
            repeat(20, hero::moveUp);
            assertEquals("4,16", cell(hero));
            repeat(4, hero::moveRight);
            assertEquals("5,16", cell(hero));
            repeat(4, hero::moveLeft);
            repeat(20, hero::moveDown);
            assertEquals("4,20", cell(hero));
            return null;
        });
    }

    @Test
    public void playerFallsWithNothingUnderHim() {
        h.onLoop(() -> {
            // Starting on the 1 at row 19, the fifth step right leaves him with nothing below, and
            // nine fall calls bring him down two rows to land on row 20.
            Player hero = hero(arena("E0", "10", "00"));
            repeat(4, hero::moveRight);
            assertFalse(hero.isFalling());
            hero.moveRight();
            assertTrue(hero.isFalling());
            repeat(9, hero::fall);
            assertEquals("4,20", cell(hero));
            assertFalse(hero.isFalling());
            return null;
        });
    }

    @Test
    public void doorsStopTheHeroWithoutTheKeyAndMonstersAlways() {
        h.onLoop(() -> {
            // The 7 at column 4 holds him at column 3 until setHasKey(true); then he walks through
            // onto the R at column 5.
            Player hero = hero(arena("E7R"));
            repeat(4, hero::moveRight);
            assertEquals("3,20", cell(hero));
            hero.setHasKey(true);
            repeat(8, hero::moveRight);
            assertEquals("5,20", cell(hero));

            LevelMap map = arena("BR");
            // A Player built with 1, given a Player built with 2 as its other player, is reset to
            // column 3 and does not enter the R at column 4, though the hero above walked onto an
            // R.
            Player monster = new Player(camera, 1, map);
            monster.setOtherPlayer(new Player(camera, 2, map));
            monster.resetLevel();
            repeat(4, monster::moveRight);
            assertEquals("3,20", cell(monster));
            return null;
        });
    }

    @Test
    public void playerSetsOffTheEffectsOfTheCellsHeEnters() {
        h.onLoop(() -> {
            // Twelve steps right set off pickup at column 4, exit at 5 and water at 6, once each
            // and in that order, each trigger reading the cell it was handed.
            Player hero = hero(arena("E5D9"));
            List<String> effects = new ArrayList<>();
            hero.setPickupEffect(new Trigger() {
                public void execute() {
                    effects.add("hit " + cell.getColumn());
                }
            });
            hero.setExitEffect(new Trigger() {
                public void execute() {
                    effects.add("exit " + cell.getColumn());
                }
            });
            hero.setWaterEffect(new Trigger() {
                public void execute() {
                    effects.add("water " + cell.getColumn());
                }
            });
            repeat(12, hero::moveRight);
            assertEquals(List.of("hit 4", "exit 5", "water 6"), effects);
            return null;
        });
    }

    @Test
    public void shotsWearAPunchableWallDownAndStopAtWalls() {
        // Uses the real level 0 entered from the menu, so the shots move through GameLevel's own
        // hero and map.
        h.menu(0);
        h.level(0);
        h.onLoop(() -> {
            Player hero = Harness.get(h.game.gameLevel, "hero");
            LevelMap map = Harness.get(h.game.gameLevel, "map");
            // Collects (8, 20) after one three-move shot, then (6, 20) after each of four right
            // shots and (4, 20) after each of four left shots. The fourth hit from either side
            // leaves 0, and the two sides pass through different letters.
            StringBuilder stages = new StringBuilder();
            map.setCell(8, 20, LevelMap.CELL_WALL_PUNCHED);
            hero.startFiringRight();
            repeat(3, hero::moveShot);
            assertEquals(0, hero.getFireState());
            stages.append(map.getCell(8, 20));
            map.setCell(6, 20, LevelMap.CELL_WALL_PUNCHED);
            map.setCell(4, 20, LevelMap.CELL_WALL_PUNCHED);
            for (int shot = 0; shot < 4; shot++) {
                hero.startFiringRight();
                hero.moveShot();
                stages.append(map.getCell(6, 20));
            }
            for (int shot = 0; shot < 4; shot++) {
                hero.startFiringLeft();
                hero.moveShot();
                stages.append(map.getCell(4, 20));
            }
            assertEquals("GGHI0JKL0", stages.toString());
            // With the cell at column 4 now cleared, a left shot reaches the border at column 2,
            // leaves it CELL_WALL and is over within three moves.
            hero.startFiringLeft();
            repeat(3, hero::moveShot);
            assertEquals(LevelMap.CELL_WALL, map.getCell(2, 20));
            assertEquals(0, hero.getFireState());
            return null;
        });
    }

    @Test
    public void recordsKeepTheBestScoreInARowPerDifficulty() {
        // Level 3 at difficulty 0 saved with 1, 3 and 2 stars keeps 3, the best, and difficulty 1
        // keeps its own row. A score of 0 stars still makes a row, and loadRecords empties the
        // list first, since the second call shows one row.
        GameSettings.saveRecord(3, 0, 1);
        GameSettings.saveRecord(3, 0, 3);
        GameSettings.saveRecord(3, 0, 2);
        GameSettings.saveRecord(3, 1, 1);
        GameSettings.saveRecord(5, 0, 0);
        List<LevelRecord> rows = new ArrayList<>();
        GameSettings.loadRecords(0, rows);
        assertEquals("[3,0,3, 5,0,0]", rows.toString());
        GameSettings.loadRecords(1, rows);
        assertEquals("[3,1,1]", rows.toString());
    }

    @Test
    public void touchControlZonesInBothLayouts() {
        h.onLoop(() -> {
            TouchControls controls = new TouchControls(camera);
            // Each touch goes to all three handlers after reset() and the three getters are added,
            // so each point gives one number. For example, (600, 56) gives 2 in mode 0 and 32 in
            // mode 1, while (280, 60) gives 0 and then 64.
            float[][] touches = {{600, 56}, {456, 56}, {528, 150}, {528, 10}, {100, 56},
                    {70, 200}, {194, 200}, {312, 60}, {377, 60}, {280, 60}, {345, 60}, {450, 200}};
            StringBuilder found = new StringBuilder();
            for (int mode = 0; mode < 2; mode++) {
                controls.setMode(mode);
                for (float[] touch : touches) {
                    controls.reset();
                    controls.handleDirectionTouch(touch[0], touch[1]);
                    controls.handleFireTouch(touch[0], touch[1]);
                    controls.handleActionTouch(touch[0], touch[1]);
                    found.append(controls.getDirection() + controls.getWeapon() + controls.getAction()).append(' ');
                }
                found.append("| ");
            }
            assertEquals("2 1 4 8 16 16 32 64 128 0 0 4 | 32 16 32 32 1 4 4 0 0 64 128 16 | ",
                    found.toString());
            return null;
        });
    }

    @Test
    public void levelSelectOpensThreeLevelsPastTheRecordsAndTurnsPages() {
        // Records on levels 0 to 21 open levels up to 24. The tap at (384, 50) turns to page 1,
        // where level 25 (cell 1) stays shut at state 132 and level 24 (cell 0) starts with state
        // 8.
        for (int index = 0; index < 22; index++) GameSettings.saveRecord(index, 0, 2);
        h.menu(0);
        h.tap(384, 50);
        h.level(25);
        assertEquals(132, h.game.state);
        assertEquals(1, h.game.levelSelect.getPage());
        h.level(24);
        assertEquals(8, h.game.state);
        assertEquals(24, h.game.gameLevel.getLevelIndex());
    }
}
