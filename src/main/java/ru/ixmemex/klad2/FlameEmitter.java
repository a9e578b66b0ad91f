/*
 * Runs timed effects on grid cells and reports each one's progress to a single Trigger. spawn
 * queues a Flame whose lifetime starts at interval * 4, but only once setTarget has supplied a
 * target, so earlier spawns are dropped. Each update counts every live flame down by one. When the
 * count reaches interval * 3, * 2, * 1 and 0, update fills the target's value, column, row and a
 * punched-wall tile, then executes it. Flames that reach zero are then removed.
 */
package ru.ixmemex.klad2;

import java.util.LinkedList;

public class FlameEmitter {
	LinkedList<Flame> flames = new LinkedList<Flame>();

	private Trigger target;

	private final int interval;

	public FlameEmitter(int interval) {
		this.interval = interval;
	}

	public void clear() {
		flames.clear();
	}

	public void spawn(int column, int row) {
		if (target == null) return;

		Flame flame = new Flame();

		flame.column = column;
		flame.row = row;
		// With interval 5, lifetime starts at 20 and the target fires at 15, 10, 5 and 0, that is
		// after 5, 10, 15 and 20 updates. With interval 0 the flame starts at 0, never fires, and
		// is removed on the next update.
		flame.lifetime = interval * 4;

		flames.add(flame);
	}

	public void setTarget(Trigger target) {
		this.target = target;
	}

	public void update() {
		if (target != null) {
			for (Flame flame : flames) {
				if (flame == null) continue;

				// A zero lifetime has already fired its last tile, so it is not decremented below
				// zero.
				if (flame.lifetime == 0) continue;

				flame.lifetime--;

				if (flame.lifetime == interval * 3) {
					target.value = flame.lifetime;
					target.column = flame.column;
					target.row = flame.row;
					target.tile = LevelMap.CELL_WALL_PUNCHED_9;
					target.execute();
				} else if (flame.lifetime == interval * 2) {
					target.value = flame.lifetime;
					target.column = flame.column;
					target.row = flame.row;
					target.tile = LevelMap.CELL_WALL_PUNCHED_8;
					target.execute();
				} else if (flame.lifetime == interval) {
					target.value = flame.lifetime;
					target.column = flame.column;
					target.row = flame.row;
					target.tile = LevelMap.CELL_WALL_PUNCHED_7;
					target.execute();
				} else if (flame.lifetime == 0) {
					target.value = flame.lifetime;
					target.column = flame.column;
					target.row = flame.row;
					target.tile = LevelMap.CELL_WALL_PUNCHED;
					target.execute();
				}
			}
		}

		// Removal runs even when no target is set.
		removeExpired();
	}

	private void removeExpired() {
		boolean expirationCounted;

		// Removes one expired flame per pass and rescans from the start, because removing by index
		// mid-loop would shift the following elements; it stops after a pass that finds none.
		do {
			expirationCounted = true;
			for (int i = 0; i < flames.size(); i++) {
				Flame flame = flames.get(i);
				if (flame.lifetime == 0) {
					flames.remove(i);
					expirationCounted = false;
					break;
				}
			}

		} while (!expirationCounted);
	}
}
