/*
 * Checks that FlameEmitter ignores spawns until it has a target. After that, over eight updates,
 * it sets column, row and tile on the Trigger and calls execute once for each of four regrowth
 * stages, and then no flame remains.
 */
package ru.ixmemex.klad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FlameEmitterTest {
    @Test
    public void aClearedWallGrowsBackInFourStagesAtItsCell() {
        FlameEmitter emitter = new FlameEmitter(2);
        List<String> stages = new ArrayList<>();
        // Without a target, spawn adds no flame.
        emitter.spawn(7, 9);
        assertTrue(emitter.flames.isEmpty());
        emitter.setTarget(new Trigger() {
            public void execute() {
                stages.add(column + "," + row + "," + tile);
            }
        });
        emitter.spawn(7, 9);
        emitter.update();
        assertTrue(stages.isEmpty());
        for (int i = 1; i < 8; i++) emitter.update();
        assertEquals(List.of("7,9,O", "7,9,N", "7,9,M", "7,9,2"), stages);
        assertTrue(emitter.flames.isEmpty());
    }
}
