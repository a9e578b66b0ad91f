/*
 * Moves one character over the level map in sub-cell pixel steps, animates it, fires a horizontal
 * shot and runs attached Trigger effects for the tiles it enters. Positions are snapped by the
 * map, and updateCell turns an exact grid position into a column and row, caching the tile and six
 * neighbours in currentCell and running tile effects; every can-move and fall test reads only that
 * cache. Each move method first lets an unfinished step on the other axis complete through
 * chooseHorizontalAction or chooseVerticalAction and applyAction, which call back into the move
 * methods. characterType 0 may walk through CELL_DOOR with a key, while other types are also
 * blocked by otherPlayer's cell, so setOtherPlayer must come before fall for them.
 */
package ru.ixmemex.klad2;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * One playable character on a 41 by 31 grid of cells. Columns are 16 px wide and rows 14 px tall
 * (see toColumn and toRow). The character is drawn at targetX/targetY and its fire sprite at
 * shotX/shotY.
 */
public class Player {
	/**
	 * Snapped pixel position of the fire sprite, drawn only while fireState is non-zero.
	 */
	private float shotX, shotY;
	/**
	 * Snapped pixel position of the character; it can lie between grid positions while a step is
	 * in progress.
	 */
	private float targetX, targetY;

	/**
	 * Effects run by triggerTileEffects or hitWallWithShot; a null field means no effect.
	 */
	private Trigger doorEffect;
	private Trigger shotEffect;
	private Trigger pickupEffect;
	private Trigger keyEffect;
	private Trigger exitEffect;
	private Trigger waterEffect;

	/**
	 * 3.5 px for every type, so four calls cross one 14 px row.
	 */
	private float getVerticalStep() {
		return (characterType) == 0 ? 3.5f : 3.5f;
	}

	/**
	 * 4 px for every type, so four calls cross one 16 px column.
	 */
	private float getHorizontalStep() {
		return (characterType) == 0 ? 4 : 4;
	}

	private Texture fallFrame;

	private Texture leftFrame1;

	private Texture rightFrame1;

	private Texture leftFrame2;

	private Texture rightFrame2;

	private Texture leftFrame3;

	private Texture rightFrame3;

	private Texture fireFrame;

	private Texture upFrame1;

	private Texture upFrame2;

	/**
	 * 0 means no shot, 16 a shot moving left, 32 a shot moving right; the value is also passed to
	 * shotEffect.
	 */
	private int fireState;

	/**
	 * 0 selects the man textures and key rules; resetLevel places 1 and 2 on CELL_HECK_1 and
	 * CELL_HECK_2 cells.
	 */
	private int characterType;

	private LevelMap map;

	private Player otherPlayer;

	/**
	 * Holds one of the MOVE_* or FALL values; it marks the direction of a step that may still be
	 * unfinished and decides whether an animation cycle restarts.
	 */
	private int moveState;

	/**
	 * Set when a choose*Action reverses a step on stairs and cleared whenever updateCell reaches a
	 * new grid position, so the reversal happens at most once per cell.
	 */
	private boolean stairsTurnUsed;

	/**
	 * Read only for characterType 0, when the left or right neighbour is CELL_DOOR.
	 */
	private boolean hasKey;

	private boolean falling;

	/**
	 * Column, row, tile and neighbour tiles of the last exact grid position, filled by updateCell.
	 */
	private final KeyBindings currentCell;

	/**
	 * Column, row and tile of the shot's last grid position; the same object is handed to
	 * shotEffect.
	 */
	private final KeyBindings shotCell;

	/**
	 * Indices 0-2 are the left walk, 3-5 the right walk, 6-7 climbing, and 8 or any other value
	 * the fall frame.
	 */
	private Texture getCurrentFrame() {
		switch (getFrameIndex()) {
			case (0):
				return this.leftFrame1;
			case (1):
				return this.leftFrame2;
			case (2):
				return this.leftFrame3;

			case (3):
				return this.rightFrame1;
			case (4):
				return this.rightFrame2;
			case (5):
				return this.rightFrame3;

			case (6):
				return this.upFrame1;
			case (7):
				return this.upFrame2;

			case (8):
				return this.fallFrame;

			default:
				return fallFrame;
		}
	}

	/**
	 * One batch per Player; its projection is set once from camera.combined in the constructor.
	 */
	SpriteBatch batch;

	public float getTargetX() {
		return targetX;
	}

	public float getTargetY() {
		return targetY;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	private int frameIndex;

	private boolean visible;

	/**
	 * Values stored in moveState.
	 */
	public static int MOVE_LEFT = 1;

	public static int MOVE_RIGHT = 2;

	public static int MOVE_UP = 3;

	public static int MOVE_DOWN = 4;

	public static int FALL = 5;

	/**
	 * Position is not set here; resetLevel places the character. It starts with the fall frame,
	 * the FALL state, no key and visible, so the first move in any direction restarts that
	 * direction's animation.
	 */
	public Player(OrthographicCamera camera,
	              int characterType,
	              LevelMap map) {
		this.characterType = characterType;
		this.map = map;

		this.otherPlayer = null;

		pickupEffect = null;
		keyEffect = null;
		exitEffect = null;
		waterEffect = null;
		doorEffect = null;
		shotEffect = null;

		batch = new SpriteBatch();
		batch.setProjectionMatrix(camera.combined);

		this.currentCell = new KeyBindings();
		this.shotCell = new KeyBindings();

		// Any value other than 0 loads the heck textures.
		if ((characterType) == 0) {
			this.leftFrame1 = new Texture("man_left_1.png");
			this.leftFrame2 = new Texture("man_left_2.png");
			this.leftFrame3 = new Texture("man_left_3.png");

			this.rightFrame1 = new Texture("man_right_1.png");
			this.rightFrame2 = new Texture("man_right_2.png");
			this.rightFrame3 = new Texture("man_right_3.png");

			this.upFrame1 = new Texture("man_up_1.png");
			this.upFrame2 = new Texture("man_up_2.png");
			this.fallFrame = new Texture("man_falen_1.png");
		} else {
			this.leftFrame1 = new Texture("heck_left_1.png");
			this.leftFrame2 = new Texture("heck_left_2.png");
			this.leftFrame3 = new Texture("heck_left_3.png");

			this.rightFrame1 = new Texture("heck_right_1.png");
			this.rightFrame2 = new Texture("heck_right_2.png");
			this.rightFrame3 = new Texture("heck_right_3.png");

			this.upFrame1 = new Texture("heck_up_1.png");
			this.upFrame2 = new Texture("heck_up_2.png");
			this.fallFrame = new Texture("heck_falen_1.png");
		}

		this.fireFrame = new Texture("fire.png");

		setFrameIndex(8);
		setMoveState(FALL);

		setHasKey(false);

		setVisible(true);
	}

	public void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	private float getShotX() {
		return shotX;
	}

	private float getShotY() {
		return shotY;
	}

	/**
	 * Rebuilds currentCell from its own column and row, re-reading the neighbour tiles and
	 * re-running tile effects without moving the character.
	 */
	public void syncPosition() {
		updateCell(
				map.columnX(getCurrentCell().getColumn()),
				map.rowY(getCurrentCell().getRow()));
	}

	/**
	 * Ignored while a shot is active. setShotPosition runs moveShotTo on the character's own cell
	 * while fireState is still 0, and only then is fireState set to 16.
	 */
	public void startFiringLeft() {
		if (fireState != 0) return;

		setShotPosition(this.map.columnX(getCurrentCell().getColumn()), this.map.rowY(getCurrentCell().getRow()));

		fireState = 16;
	}

	/**
	 * Each call moves the fire sprite one 16 px column in its direction. moveShotTo, reached
	 * through setShotPosition, sets fireState back to 0 when the sprite reaches a stopping tile.
	 */
	public void moveShot() {
		if (fireState == 0) return;
		// The shot moves a whole 16 px column per call, against 4 px per walking step.
		switch (fireState) {
			case 16:
				setShotPosition(getShotX() - 16, getShotY());
				break;
			case 32:
				setShotPosition(getShotX() + 16, getShotY());
				break;
		}
	}

	public void startFiringRight() {
		if (fireState != 0) return;

		setShotPosition(this.map.columnX(getCurrentCell().getColumn()), this.map.rowY(getCurrentCell().getRow()));

		fireState = 32;
	}

	/**
	 * Frees the batch and the ten textures this instance loaded.
	 */
	public void dispose() {
		batch.dispose();
		leftFrame1.dispose();
		leftFrame2.dispose();
		leftFrame3.dispose();
		rightFrame1.dispose();
		rightFrame2.dispose();
		rightFrame3.dispose();
		upFrame1.dispose();
		upFrame2.dispose();
		fallFrame.dispose();
		fireFrame.dispose();
	}

	public void setWaterEffect(Trigger waterEffect) {
		this.waterEffect = waterEffect;
	}

	public void setKeyEffect(Trigger keyEffect) {
		this.keyEffect = keyEffect;
	}

	public void setDoorEffect(Trigger doorEffect) {
		this.doorEffect = doorEffect;
	}

	public void setExitEffect(Trigger exitEffect) {
		this.exitEffect = exitEffect;
	}

	public void setShotEffect(Trigger shotEffect) {
		this.shotEffect = shotEffect;
	}

	public void setPickupEffect(Trigger pickupEffect) {
		this.pickupEffect = pickupEffect;
	}

	/**
	 * Read by the movement checks of non-zero character types, and without a null test by canFall.
	 */
	public void setOtherPlayer(Player otherPlayer) {
		this.otherPlayer = otherPlayer;
	}

	/**
	 * Both coordinates are set before a single updateCell call, whereas setTargetX and setTargetY
	 * each update the cell with the other coordinate unchanged.
	 */
	public void moveTo(float pixelX, float pixelY) {
		float nx = map.snapX(pixelX);
		float ny = map.snapY(pixelY);

		targetX = nx;
		targetY = ny;

		updateCell(nx, ny);
	}

	/**
	 * The cell changes only when the new X lies on a column and the current Y on a row.
	 */
	public void setTargetX(float x) {
		targetX = map.snapX(x);

		updateCell(getTargetX(), getTargetY());
	}

	public void setTargetY(float y) {
		targetY = map.snapY(y);

		updateCell(getTargetX(), getTargetY());
	}

	/**
	 * True when the last move was left and X lies between columns, meaning a horizontal step is
	 * unfinished; with 16 px columns, one 4 px step leaves three more to go.
	 */
	private boolean isMovingLeft() {
		if (getMoveState() != MOVE_LEFT)
			return false;

		return !isValidColumn(getTargetX());
	}

	private boolean isMovingRight() {
		if (getMoveState() != MOVE_RIGHT)
			return false;

		return !isValidColumn(getTargetX());
	}

	/**
	 * True when the last move was up and Y lies between rows, meaning a vertical step is
	 * unfinished.
	 */
	private boolean isMovingUp() {
		if (getMoveState() != MOVE_UP)
			return false;

		return !isValidRow(getTargetY());
	}

	private boolean isMovingDown() {
		if (getMoveState() != MOVE_DOWN)
			return false;

		return !isValidRow(getTargetY());
	}

	public int getMoveState() {
		return moveState;
	}

	public boolean isFalling() {
		return falling;
	}

	public void setMoveState(int moveState) {
		this.moveState = moveState;
	}

	public void setFalling(boolean falling) {
		this.falling = falling;
	}

	/**
	 * A position off the grid leaves shotCell unchanged.
	 */
	private void moveShotTo(float pixelX, float pixelY) {
		if (!isValidPosition(pixelX, pixelY)) {
			return;
		}

		int column = toColumn(pixelX);
		int row = toRow(pixelY);

		shotCell.setColumn(column);
		shotCell.setRow(row);

		char tile = map.getCell(column, row);
		shotCell.setTile(tile);

		// The shot effect may alter the map, so the cell is read again afterwards. The stopping
		// test below still uses the tile read before the effect ran.
		hitWallWithShot();

		shotCell.setTile(map.getCell(column, row));

		// fireState 0 also hides the sprite in draw.
		if (stopsShot(tile)) {
			fireState = 0;
		}
	}

	private boolean stopsShot(char tile) {
		return isPunchableWall(tile) || (tile == LevelMap.CELL_WALL) || (isDoorTile(tile));
	}

	/**
	 * Climbing starts only from a stairs tile. Every type is stopped by a wall, a punched wall or
	 * either door tile above, and non-zero types also when otherPlayer stands at row - 1.
	 */
	public boolean canMoveUp() {
		if (currentCell.getTile() != LevelMap.CELL_STAIRS)
			return false;

		if ((currentCell.getAbove() == LevelMap.CELL_WALL) || (isPunchableWall(currentCell.getAbove())))
			return false;

		if ((characterType) == 0) {

			if (isDoorTile(currentCell.getAbove())) return false;

		} else {
			if ((otherPlayer != null) &&
					(currentCell.getRow() - 1 == otherPlayer.getCurrentCell().getRow()) &&
					(currentCell.getColumn() == otherPlayer.getCurrentCell().getColumn())) {
				return false;
			}

			if (isDoorTile(currentCell.getAbove())) return false;
		}

		return true;
	}

	/**
	 * Stairs are not required. The move is blocked by a wall, punched wall, bridge or door below,
	 * and for non-zero types by otherPlayer at row + 1.
	 */
	public boolean canMoveDown() {
		if ((characterType) != 0) {
			if ((otherPlayer != null) &&
					(currentCell.getRow() + 1 == otherPlayer.getCurrentCell().getRow()) &&
					(currentCell.getColumn() == otherPlayer.getCurrentCell().getColumn())) {
				return false;
			}
		}

		if ((currentCell.getBelow() == LevelMap.CELL_WALL) || (isPunchableWall(currentCell.getBelow())))
			return false;

		if (currentCell.getBelow() == LevelMap.CELL_BRIDGE)
			return false;

		if (isDoorTile(currentCell.getBelow()))
			return false;

		return true;
	}

	/**
	 * For characterType 0 only CELL_DOOR is tested, and only while hasKey is false; other types
	 * are stopped by both door tiles whatever the key state.
	 */
	public boolean canMoveLeft() {
		if ((currentCell.getLeft() == LevelMap.CELL_WALL) || (isPunchableWall(currentCell.getLeft())))
			return false;

		if ((characterType) == 0) {

			if ((currentCell.getLeft() == LevelMap.CELL_DOOR) && (!hasKey)) return false;

		} else {
			if ((otherPlayer != null) &&
					(currentCell.getColumn() - 1 == otherPlayer.getCurrentCell().getColumn()) &&
					(currentCell.getRow() == otherPlayer.getCurrentCell().getRow())) {
				return false;
			}

			if (isDoorTile(currentCell.getLeft())) return false;
		}

		return true;
	}

	public boolean canMoveRight() {
		// getRight holds the cell at column + 1 (see updateCell).
		if ((currentCell.getRight() == LevelMap.CELL_WALL) || (isPunchableWall(currentCell.getRight())))
			return false;

		if ((characterType) == 0) {
			if ((currentCell.getRight() == LevelMap.CELL_DOOR) && (!hasKey)) return false;
		} else {
			if ((otherPlayer != null) &&
					(currentCell.getColumn() + 1 == otherPlayer.getCurrentCell().getColumn()) &&
					(currentCell.getRow() == otherPlayer.getCurrentCell().getRow())) {
				return false;
			}

			if (isDoorTile(currentCell.getRight())) return false;
		}

		return true;
	}

	/**
	 * A pending vertical step is finished first, and the walk happens only if none was pending. If
	 * shouldFall holds, the character is marked falling instead of moving.
	 */
	public void moveLeft() {
		// The nested call goes only one level deep: moveState then holds a vertical direction, so
		// the vertical move's chooseVerticalAction returns 0.
		int move = chooseHorizontalAction();
		applyAction(move);

		if (move != 0) return;

		if (shouldFall()) {
			setFalling(true);
			return;
		}

		if (!canMoveLeft()) return;

		int frameIndex = getFrameIndex();

		// Continuing left cycles 0, 1, 2; for example 2 + 1 = 3 wraps to 0, and a change of
		// direction restarts at 0.
		frameIndex = (getMoveState() != MOVE_LEFT) ? 0 : frameIndex + 1;

		if (frameIndex >= 3) frameIndex = 0;

		setFrameIndex(frameIndex);
		setMoveState(MOVE_LEFT);

		// currentCell changes only once X reaches the next column position.
		setTargetX(getTargetX() - getHorizontalStep());
	}

	public void moveRight() {
		int move = chooseHorizontalAction();
		applyAction(move);

		if (move != 0) return;

		if (shouldFall()) {
			setFalling(true);
			return;
		}

		if (!canMoveRight()) return;

		int frameIndex = getFrameIndex();

		// Continuing right cycles 3, 4, 5 and wraps back to 3.
		frameIndex = (getMoveState() != MOVE_RIGHT) ? 3 : frameIndex + 1;

		if (frameIndex >= 6) frameIndex = 3;

		setFrameIndex(frameIndex);
		setMoveState(MOVE_RIGHT);

		setTargetX(getTargetX() + getHorizontalStep());
	}

	/**
	 * The falling flag is not read here; the caller decides when to call this.
	 */
	public void fall() {
		// When the fall is blocked, falling is cleared and the position stays.
		if (!canFall()) {
			setFalling(false);

			return;
		}

		int frameIndex = getFrameIndex();

		// Falling always shows frame 8; when the state is already FALL the index is left
		// unchanged.
		frameIndex = (getMoveState() != FALL) ? 8 : frameIndex;

		setFrameIndex(frameIndex);
		setMoveState(FALL);

		// A fall of 3.5 px per call takes four calls per row; Y decreases downward.
		setTargetY(getTargetY() - getVerticalStep());
	}

	public void moveUp() {
		int move = chooseVerticalAction();
		applyAction(move);

		if (move != 0) return;

		if (shouldFall()) {
			setFalling(true);
			return;
		}

		if (!canMoveUp()) return;

		int frameIndex = getFrameIndex();

		// Up and down share frames 6 and 7, so a climb that changes vertical direction keeps
		// alternating, while coming from a horizontal move restarts at 6; for example 7 + 1 = 8
		// wraps to 6.
		frameIndex = ((getMoveState() != MOVE_UP) && (getMoveState() != MOVE_DOWN)) ? 6 : frameIndex + 1;

		if (frameIndex >= 8) frameIndex = 6;

		setFrameIndex(frameIndex);
		setMoveState(MOVE_UP);

		// Y grows upward, since rows grow as Y decreases.
		setTargetY(getTargetY() + getVerticalStep());
	}

	public void moveDown() {
		int move = chooseVerticalAction();
		applyAction(move);

		if (move != 0) return;

		if (shouldFall()) {
			setFalling(true);
			return;
		}

		if (!canMoveDown()) return;

		int frameIndex = getFrameIndex();

		frameIndex = ((getMoveState() != MOVE_UP) && (getMoveState() != MOVE_DOWN)) ? 6 : frameIndex + 1;

		if (frameIndex >= 8) frameIndex = 6;

		setFrameIndex(frameIndex);
		setMoveState(MOVE_DOWN);

		setTargetY(getTargetY() - getVerticalStep());
	}

	/**
	 * Only a shot on a punched-wall tile runs the effect.
	 */
	private void hitWallWithShot() {
		if (this.shotEffect == null) return;

		// Only punched-wall tiles start the shot effect. It receives the shot's cell and
		// fireState (16 left, 32 right).
		if (!isPunchableWall(shotCell.getTile())) return;

		this.shotEffect.cell = shotCell;
		this.shotEffect.value = fireState;

		this.shotEffect.execute();

		// The effect may have changed tiles next to the character, so its cached neighbours are
		// refreshed. This also re-runs its tile effects.
		syncPosition();
	}

	private void setShotPosition(float pixelX, float pixelY) {
		this.shotX = map.snapX(pixelX);
		this.shotY = map.snapY(pixelY);

		moveShotTo(this.shotX, this.shotY);
	}

	/**
	 * Each effect receives the current cell and characterType in value. A CELL_KEY tile runs both
	 * pickupEffect and keyEffect, with pickupEffect first.
	 */
	private void triggerTileEffects() {
		if ((pickupEffect != null) && ((currentCell.getTile() == LevelMap.CELL_TREASURE) || (currentCell.getTile() == LevelMap.CELL_KEY))) {
			pickupEffect.cell = currentCell;
			pickupEffect.value = characterType;
			pickupEffect.execute();
		}

		if ((keyEffect != null) && (currentCell.getTile() == LevelMap.CELL_KEY)) {
			keyEffect.cell = currentCell;
			keyEffect.value = characterType;
			keyEffect.execute();
		}

		if ((exitEffect != null) && (currentCell.getTile() == LevelMap.CELL_EXIT)) {
			exitEffect.cell = currentCell;
			exitEffect.value = characterType;
			exitEffect.execute();
		}

		if ((waterEffect != null) && (currentCell.getTile() == LevelMap.CELL_WATER_BOTTOM || (currentCell.getTile() == LevelMap.CELL_WATER_TOP))) {
			waterEffect.cell = currentCell;
			waterEffect.value = characterType;
			waterEffect.execute();
		}

		// characterType 0 can stand on CELL_DOOR after entering it with a key, which is when this
		// effect runs.
		if ((doorEffect != null) && (isDoorTile(currentCell.getTile()))) {
			doorEffect.cell = currentCell;
			doorEffect.value = characterType;
			doorEffect.execute();
		}
	}

	/**
	 * Positions between cells leave currentCell and stairsTurnUsed untouched and run no effects.
	 */
	private void updateCell(float pixelX, float pixelY) {
		if (!isValidPosition(pixelX, pixelY)) {
			return;
		}

		stairsTurnUsed = false;

		int column = toColumn(pixelX);
		int row = toRow(pixelY);

		currentCell.setColumn(column);
		currentCell.setRow(row);
		currentCell.setTile(map.getCell(column, row));
		// Neighbours are stored as follows: left at column - 1, below left at column - 1 / row + 1,
		// right at column + 1, below right at column + 1 / row + 1, above at row - 1 and below at
		// row + 1. Rows grow as Y decreases (see toRow).
		currentCell.setLeft(map.getCell(column - 1, row));
		currentCell.setBelowLeft(map.getCell(column - 1, row + 1));
		currentCell.setRight(map.getCell(column + 1, row));
		currentCell.setBelowRight(map.getCell(column + 1, row + 1));
		currentCell.setAbove(map.getCell(column, row - 1));
		currentCell.setBelow(map.getCell(column, row + 1));

		// Effects may change the map, for example on a pickup, so only the tile is read again
		// afterwards; the neighbour values stay as read before the effects ran.
		triggerTileEffects();

		currentCell.setTile(map.getCell(column, row));
	}

	public KeyBindings getCurrentCell() {
		return currentCell;
	}

	private boolean isGapTile(char tile) {
		return isOpenTile(tile);
	}

	/**
	 * chooseVerticalAction calls this with the below-diagonal and side neighbours in the walking
	 * direction.
	 */
	private boolean isDropAhead(char belowAhead, char ahead) {
		// True when belowAhead is in the isOpenTile set or ahead is a water tile. It is false
		// whenever ahead is stairs.
		return ((isOpenTile(belowAhead)) || (isWaterTile(ahead))) && (ahead != LevelMap.CELL_STAIRS);
	}

	/**
	 * True only at exact grid positions, after snapping.
	 */
	public boolean isValidPosition(float pixelX, float pixelY) {
		return isValidColumn(pixelX) && isValidRow(pixelY);
	}

	public void setHasKey(boolean hasKey) {
		this.hasKey = hasKey;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getFireState() {
		return fireState;
	}

	/**
	 * Never on stairs. A CELL_BRIDGE below gives false here even though canFall does not block it.
	 * Punched walls 7-9 count as open, unlike the punched-wall set.
	 */
	public boolean shouldFall() {
		if (currentCell.getTile() == LevelMap.CELL_STAIRS)
			return false;

		return ((currentCell.getBelow() == LevelMap.CELL_EMPTY) ||
				(currentCell.getBelow() == LevelMap.CELL_TREASURE) ||
				(currentCell.getBelow() == LevelMap.CELL_KEY) ||
				(currentCell.getBelow() == LevelMap.CELL_DOOR_OPEN) ||
				(currentCell.getBelow() == LevelMap.CELL_WATER_TOP) ||
				(currentCell.getBelow() == LevelMap.CELL_WATER_BOTTOM) ||
				(currentCell.getBelow() == LevelMap.CELL_HECK_1) ||
				(currentCell.getBelow() == LevelMap.CELL_HECK_2) ||
				(currentCell.getBelow() == LevelMap.CELL_EXIT) ||
				(currentCell.getBelow() == LevelMap.CELL_EMPTINESS) ||
				(currentCell.getBelow() == LevelMap.CELL_WALL_PUNCHED_7) ||
				(currentCell.getBelow() == LevelMap.CELL_WALL_PUNCHED_8) ||
				(currentCell.getBelow() == LevelMap.CELL_WALL_PUNCHED_9));
	}

	/**
	 * Scans all 31 rows by 41 columns. Each matching spawn tile overwrites the previous one, so
	 * with several matches the last in row-major order wins; with none, the character stays
	 * hidden. moveTo also runs the spawn cell's tile effects.
	 */
	public void resetLevel() {
		setVisible(false);
		setFrameIndex(8);

		currentCell.reset();

		for (int i = 0; i < 31; i++) {
			for (int j = 0; j < 41; j++) {
				char action = map.getCell(j, i);
				if ((action == LevelMap.CELL_EMPTINESS) && ((characterType) == 0)) {
					moveTo(map.columnX(j), map.rowY(i));

					setVisible(true);
					setFalling(shouldFall());
					setFrameIndex(8);
				}

				if ((action == LevelMap.CELL_HECK_1) && ((characterType) == 1)) {
					moveTo(map.columnX(j), map.rowY(i));

					setVisible(true);
					setFalling(shouldFall());
					setFrameIndex(8);
				}

				if ((action == LevelMap.CELL_HECK_2) && ((characterType) == 2)) {
					moveTo(map.columnX(j), map.rowY(i));

					setVisible(true);
					setFalling(shouldFall());
					setFrameIndex(8);
				}
			}
		}
	}

	/**
	 * Called from moveUp and moveDown. Returns 3 to finish a leftward step and 4 a rightward one.
	 * Once per cell, on stairs where isDropAhead holds, it reverses the step; for example, moving
	 * left on stairs with an open tile below-left returns 4, so the character steps back right.
	 */
	private int chooseVerticalAction() {
		if (isMovingLeft()) {
			if (!stairsTurnUsed) {
				if ((currentCell.getTile() == LevelMap.CELL_STAIRS) && (isDropAhead(currentCell.getBelowLeft(), currentCell.getLeft()))) {
					stairsTurnUsed = true;
					return 4;
				}
			}

			return 3;
		}

		if (isMovingRight()) {
			if (!stairsTurnUsed) {
				if ((currentCell.getTile() == LevelMap.CELL_STAIRS) && (isDropAhead(currentCell.getBelowRight(), currentCell.getRight()))) {
					stairsTurnUsed = true;
					return 3;
				}
			}

			return 4;
		}

		return 0;
	}

	private boolean isOpenTile(char tile) {
		return (tile == LevelMap.CELL_EMPTY
				|| tile == LevelMap.CELL_TREASURE
				|| tile == LevelMap.CELL_KEY
				|| tile == LevelMap.CELL_DOOR_OPEN
				|| tile == LevelMap.CELL_WATER_TOP
				|| tile == LevelMap.CELL_WATER_BOTTOM
				|| tile == LevelMap.CELL_HECK_1
				|| tile == LevelMap.CELL_HECK_2);
	}

	/**
	 * Called from moveLeft and moveRight. Returns 1 to finish an upward step and 2 to finish a
	 * downward one. Once per cell, on stairs above an isGapTile tile, a downward step is
	 * turned upward.
	 */
	private int chooseHorizontalAction() {
		if (isMovingUp()) {
			return 1;
		}

		if (isMovingDown()) {
			if (!stairsTurnUsed) {
				// A downward step on stairs over an open tile is turned back upward, once per
				// cell.
				if ((currentCell.getTile() == LevelMap.CELL_STAIRS) && (isGapTile(currentCell.getBelow()))) {
					stairsTurnUsed = true;
					return 1;
				}
			}

			return 2;
		}

		return 0;
	}

	private boolean isWaterTile(char tile) {
		return tile == LevelMap.CELL_WATER_TOP || tile == LevelMap.CELL_WATER_BOTTOM;
	}

	/**
	 * 0 or any other unlisted value does nothing; the argument is returned unchanged.
	 */
	private int applyAction(int action) {
		switch (action) {
			case 1:
				moveUp();
				break;
			case 2:
				moveDown();
				break;
			case 3:
				moveLeft();
				break;
			case 4:
				moveRight();
				break;
		}

		return action;
	}

	/**
	 * Blocked by a wall, punched wall, stairs or either door tile below; a bridge or water below
	 * does not block. Non-zero types are also blocked when otherPlayer is at row + 1.
	 */
	private boolean canFall() {
		if ((currentCell.getBelow() == LevelMap.CELL_WALL) || (isPunchableWall(currentCell.getBelow())) || (currentCell.getBelow() == LevelMap.CELL_STAIRS))
			return false;

		if ((characterType) == 0) {

			if (isDoorTile(currentCell.getBelow())) return false;

		} else {
			if ((currentCell.getRow() + 1 == otherPlayer.getCurrentCell().getRow()) &&
					(currentCell.getColumn() == otherPlayer.getCurrentCell().getColumn())) {
				return false;
			}

			if (isDoorTile(currentCell.getBelow())) return false;
		}

		return true;
	}

	/**
	 * Snaps the value, then compares it exactly with each of the 31 row positions, so it relies on
	 * snapY and rowY producing identical floats.
	 */
	private boolean isValidRow(float pixelY) {
		float py = map.snapY(pixelY);

		for (int i = 0; i < 31; i++) {
			if (map.rowY(i) == py) return true;
		}

		return false;
	}

	/**
	 * Example: pixelX = firstColumnX + 40 gives (int) 2.5 = 2, so firstColumn + 2. The cast
	 * truncates toward zero, so a point up to 16 px left of the first column also maps to
	 * firstColumn.
	 */
	public int toColumn(float pixelX) {
		return (int) ((pixelX - map.getFirstColumnX()) / 16.0F) + map.getFirstColumn();
	}

	/**
	 * Rows count downward: pixelY = firstRowY - 28 gives 28 / 14 = 2, so firstRow + 2.
	 */
	public int toRow(float pixelY) {
		return (int) ((map.getFirstRowY() - pixelY) / 14.0F) + map.getFirstRow();
	}

	/**
	 * Same exact-match test as isValidRow, over 41 column positions.
	 */
	private boolean isValidColumn(float pixelX) {
		float px = map.snapX(pixelX);

		for (int i = 0; i < 41; i++) {
			if (map.columnX(i) == px) return true;
		}

		return false;
	}

	private boolean isDoorTile(char tile) {
		return tile == LevelMap.CELL_DOOR || tile == LevelMap.CELL_DOOR_CLOSED_ALT;
	}

	/**
	 * CELL_WALL_PUNCHED and stages 1-6 only. The stages 7-9 that FlameEmitter sets neither stop
	 * shots nor block movement here.
	 */
	private boolean isPunchableWall(char tile) {
		return (tile == LevelMap.CELL_WALL_PUNCHED
				|| tile == LevelMap.CELL_WALL_PUNCHED_1
				|| tile == LevelMap.CELL_WALL_PUNCHED_2
				|| tile == LevelMap.CELL_WALL_PUNCHED_3
				|| tile == LevelMap.CELL_WALL_PUNCHED_4
				|| tile == LevelMap.CELL_WALL_PUNCHED_5
				|| tile == LevelMap.CELL_WALL_PUNCHED_6);
	}

	/**
	 * begin and end run even when hidden; the shot is drawn only while the character is visible
	 * and fireState is non-zero.
	 */
	public void draw() {
		batch.begin();

		if ((isVisible())) {
			batch.draw(getCurrentFrame(), getTargetX(), getTargetY());

			if (fireState != 0)
				batch.draw(fireFrame, getShotX(), getShotY());
		}

		batch.end();
	}
}
