package ru.ixmemex.klad2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Runs one board as a small state machine: 0 shows the board number, 1 is play, 2 follows a death
 * and restarts the board, 3 is opened by action 64 and resumes play, 4 shows stars and saves the
 * record. render() draws and advances it once per call.
 */
public class GameLevel {

	private int pendingSteps;
	/**
	 * Number of render calls skipped between hero steps; 0 lets the hero act on every call.
	 */
	private int level;

	private int stage;

	private final int levelTotal;
	private float volume;
	private int stepCounter;
	private int collected;
	private int treasureCount;
	private int touchCount;
	private BitmapFont font;
	private BitmapFont smallFont;
	private SpriteBatch batch;
	private LevelMap board;
	private Player hero;
	private Player monsterA;
	private Player monsterB;
	private FlameEmitter timer;
	private TouchControls saveData;

	private Sound doorSound;
	private Sound pickupSound;
	private Sound pickupKeySound;
	private Sound deathSound;
	private Sound shotSound;
	private Sound clickSound;
	private int delayFrames;
	private int secondDelayFrames;
	private int blinkCounter;
	private int phase;
	private int animState;
	private int moveDir;

	/**
	 * -1 means no action 128 since the last startLevel.
	 */
	private int lastEvent=-1;

	private final Texture starTexture;
	private final Texture starEmptyTexture;
	private final Texture treasureTexture;
	int state;
	private PlatformCallbacks listener;
	private boolean wasMusicPlaying;

	public GameLevel(final OrthographicCamera manager) {
		// Stage stays -1 until startLevel supplies one.
		setStage(-1);
		setVolume(0.5f);
		level=0;
		batch = new SpriteBatch();
		batch.setProjectionMatrix(manager.combined);
		board = new LevelMap(manager);
		font = GameSettings.createRegularFont();
		smallFont = GameSettings.createSmallFont();
		starTexture = new Texture("star.png");
		starEmptyTexture = new Texture("starnu.png");
		treasureTexture = new Texture("treasure.png");
		hero = new Player(manager, 0, board);
		monsterA = new Player(manager, 1, board);
		monsterB = new Player(manager, 2, board);
		monsterA.setOtherPlayer(monsterB);
		monsterB.setOtherPlayer(monsterA);
		monsterA.setVisible(false);
		monsterB.setVisible(false);
		timer = new FlameEmitter(200);
		saveData = new TouchControls(manager);
		levelTotal = board.getLevelCount();
		setAnimState(0);
		setPhase(0);
		loadSounds();
		// Needs hero, both monsters and timer built first, since the handlers are attached to
		// them.
		registerCallbacks();
	}

	private void resetEnemies(final int col, final int row) {
		monsterA.syncPosition();
		monsterB.syncPosition();
		timer.spawn(col, row);
	}

	/**
	 * Ads show on states 2 and 3 and hide on 0 and 1; state 4 leaves them as they are. The prompt
	 * blink restarts at 50 and the summary count at 0.
	 */
	private void setState(final int storyState) {
		captureMusicState();
		final PlatformCallbacks platformCallback = listener;
		if(platformCallback!=null) {
			if(storyState==2) {
				platformCallback.setAdVisible(true);
			}
			if(storyState==3) {
				platformCallback.setAdVisible(true);
			}
			if(storyState==0) {
				platformCallback.setAdVisible(false);
			}
			if(storyState==1) {
				platformCallback.setAdVisible(false);
			}
		}
		blinkCounter=50;
		stepCounter=5;
		collected=0;
		state=storyState;
	}

	/**
	 * Hero acts only when moveDir reaches 0, so once every level+1 calls. Monsters act on every
	 * second hero step, because pendingSteps alternates between 0 and 1.
	 */
	private void updateHero() {
		if(getMoveDir() == 0) {
			setMoveDir(level);
			if (getPhase() == 16) {
				// Shot sound plays only while fireState is 0, at a fifth of the volume.
				if(getVolume()!=0&&hero.getFireState()==0) {
					shotSound.play(getVolume()*0.2f);
				}
				hero.startFiringLeft();
			} else if (getPhase() == 32) {
				if(getVolume()!=0&&hero.getFireState()==0) {
					shotSound.play(getVolume()*0.2f);
				}
				hero.startFiringRight();
			}

			// A falling hero only falls; the direction input is ignored.
			if(hero.isFalling()) {
				hero.fall();
			} else {
				if(getAnimState() == 1) {
					hero.moveLeft();
				} else if(getAnimState() == 2) {
					hero.moveRight();
				} else if(getAnimState() == 4) {
					hero.moveUp();
				} else if(getAnimState() == 8) {
					hero.moveDown();
				}
			}
			hero.moveShot();
			if(getPendingSteps() == 0) {
				setPendingSteps(1);
				// While a delay runs the monster stands still. resetLevel happens when the count
				// drops to 1, one tick before the monster moves again. A starting delay of 1 or
				// less never reaches that reset.
				if(delayFrames == 0) {
					if(monsterA.isFalling()) {
						monsterA.fall();
					} else if(directionToMonsterA() == 1) {
						monsterA.moveLeft();
					} else if(directionToMonsterA() == 2) {
						monsterA.moveRight();
					} else if(directionToMonsterA() == 4) {
						monsterA.moveUp();
					} else if(directionToMonsterA() == 8) {
						monsterA.moveDown();
					}
				} else {
					delayFrames--;
					if(delayFrames == 1) {
						monsterA.resetLevel();
					}
				}
				if(secondDelayFrames == 0) {
					if(monsterB.isFalling()) {
						monsterB.fall();
					} else if(directionToMonsterB() == 1) {
						monsterB.moveLeft();
					} else if(directionToMonsterB() == 2) {
						monsterB.moveRight();
					} else if(directionToMonsterB() == 4) {
						monsterB.moveUp();
					} else if(directionToMonsterB() == 8) {
						monsterB.moveDown();
					}
				} else {
					secondDelayFrames--;
					if(secondDelayFrames == 1) {
						monsterB.resetLevel();
					}
				}
			} else {
				setPendingSteps(getPendingSteps() - 1);
			}
			timer.update();
			// Death when a visible monster shares the hero's column and row; both checks can fire
			// in the same step.
			if((hero.getCurrentCell().getColumn() == monsterA.getCurrentCell().getColumn())&&(hero.getCurrentCell().getRow() == monsterA.getCurrentCell().getRow())&&monsterA.isVisible()) {
				if(getVolume()!=0) {
					deathSound.play(getVolume());
				}
				setState(2);
			}

			if((hero.getCurrentCell().getColumn() == monsterB.getCurrentCell().getColumn())&&(hero.getCurrentCell().getRow() == monsterB.getCurrentCell().getRow())&&monsterB.isVisible()) {
				if(getVolume()!=0) {
					deathSound.play(getVolume());
				}
				setState(2);
			}
		} else {
			setMoveDir(getMoveDir() - 1);
		}
	}

	private void stopSounds() {
		doorSound.stop();
		pickupSound.stop();
		deathSound.stop();
		shotSound.stop();
		clickSound.stop();
		pickupKeySound.stop();
	}

	// 1 = left, 2 = right, 4 = up, 8 = down; a blocked horizontal step is kept if there is no vertical offset
	private int directionToMonsterA() {
		int dir = 0;
		if(hero.getCurrentCell().getColumn() != monsterA.getCurrentCell().getColumn()) {
			if(hero.getCurrentCell().getColumn() > monsterA.getCurrentCell().getColumn()) {
				dir = 2;
			} else {
				dir = 1;
			}
		}
		if(dir != 0) {
			if(dir == 2&&monsterA.canMoveRight()) {
				return dir;
			} else if(dir == 1&&monsterA.canMoveLeft()) {
				return dir;
			}
		}
		if(hero.getCurrentCell().getRow() != monsterA.getCurrentCell().getRow()) {
			if(hero.getCurrentCell().getRow() > monsterA.getCurrentCell().getRow()) {
				dir = 8;
			} else {
				dir = 4;
			}
		}
		return dir;
	}

	/**
	 * Same rules as directionToMonsterA, applied to monsterB.
	 */
	private int directionToMonsterB() {
		int dir = 0;
		if(hero.getCurrentCell().getColumn() != monsterB.getCurrentCell().getColumn()) {
			if(hero.getCurrentCell().getColumn() > monsterB.getCurrentCell().getColumn()) {
				dir = 2;
			} else {
				dir = 1;
			}
		}
		if(dir != 0) {
			if(dir == 2&&monsterB.canMoveRight()) {
				return dir;
			} else if(dir == 1&&monsterB.canMoveLeft()) {
				return dir;
			}
		}
		if(hero.getCurrentCell().getRow() != monsterB.getCurrentCell().getRow()) {
			if(hero.getCurrentCell().getRow() > monsterB.getCurrentCell().getRow()) {
				dir = 8;
			} else {
				dir = 4;
			}
		}
		return dir;
	}

	private int getState() {
		return state;
	}

	/**
	 * If Gdx.input.isTouched() was true at the last setState, this returns false until it has read false
	 * once. A value held across a state change therefore does not advance the new state at once.
	 */
	private boolean hasSavedProgress() {
		if(wasMusicPlaying) {
			if(!Gdx.input.isTouched()) {
				wasMusicPlaying=false;
				return false;
			} else {
				return false;
			}
		}
		// True once either the direction or the weapon value from saveData is non-zero.
		return saveData.getDirection()!=0||saveData.getWeapon()!=0;
	}

	private void loadSounds() {
		doorSound = Gdx.audio.newSound(Gdx.files.internal("mp3/dver.wav"));
		pickupSound = Gdx.audio.newSound(Gdx.files.internal("mp3/podnial_klad.mp3"));
		pickupKeySound = Gdx.audio.newSound(Gdx.files.internal("mp3/podnial_klad_kl.wav"));
		deathSound = Gdx.audio.newSound(Gdx.files.internal("mp3/smert.wav"));
		shotSound = Gdx.audio.newSound(Gdx.files.internal("mp3/vystrel.mp3"));
		clickSound = Gdx.audio.newSound(Gdx.files.internal("mp3/klik_menu.mp3"));
	}

	/**
	 * GameSettings.fontSize is the delay, counted in monster steps. It is set at level start and
	 * whenever the monster's water effect fires.
	 */
	private void resetDelay() {
		delayFrames=GameSettings.fontSize;
	}

	private void resetSecondDelay() {
		secondDelayFrames=GameSettings.fontSize;
	}

	private void registerCallbacks() {
		monsterA.setWaterEffect(new Trigger() {
			@Override
			public void execute() {
				resetDelay();
			}
		});

		monsterB.setWaterEffect(new Trigger() {
			@Override
			public void execute() {
				resetSecondDelay();
			}
		});

		// column, row and tile are this trigger's own fields, so whatever sets them before execute()
		// picks the cell written. Both monsters then resync.
		timer.setTarget(new Trigger() {
			@Override
			public void execute() {
				board.setCell(column, row, tile);
				monsterA.syncPosition();
				monsterB.syncPosition();
			}
		});

		hero.setShotEffect(new Trigger() {
			@Override
			public void execute() {
				// each shot wears the wall down one stage; the last stage clears the cell
				if(value==32) {
					if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_1);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_1||cell.getTile() == LevelMap.CELL_WALL_PUNCHED_4) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_2);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_2||cell.getTile() == LevelMap.CELL_WALL_PUNCHED_5) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_3);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_3) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
						// Clearing a cell resyncs both monsters and spawns the timer at that cell.
						resetEnemies(cell.getColumn(), cell.getRow());
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_6) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
						resetEnemies(cell.getColumn(), cell.getRow());
					}
				} else {
					if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_4);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_4||cell.getTile() == LevelMap.CELL_WALL_PUNCHED_1) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_5);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_5||cell.getTile() == LevelMap.CELL_WALL_PUNCHED_2) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_6);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_6) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
						resetEnemies(cell.getColumn(), cell.getRow());
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_3) {
						board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
						resetEnemies(cell.getColumn(), cell.getRow());
					}
				}
			}
		});

		hero.setPickupEffect(new Trigger() {
			@Override
			public void execute() {
				if(getVolume()!=0) {
					// The sound plays only for CELL_TREASURE, but treasureCount rises for every
					// cell that fires this effect.
					if(cell.getTile() == LevelMap.CELL_TREASURE) {
						pickupSound.play(getVolume());
					}
				}
				treasureCount++;
				board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
			}
		});

		hero.setKeyEffect(new Trigger() {
			@Override
			public void execute() {
				// After the increment touchCount is at least 1, so key and doors are set to true
				// here. The first call leaves CELL_KEY in the cell; later calls clear it.
				touchCount++;
				hero.setHasKey(touchCount == 0 ? false : true);
				board.setDoorsOpenable(touchCount == 0 ? false : true);
				if(touchCount==1) {
					board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_KEY);
					if(getVolume()==0) {
						return;
					}
					pickupKeySound.play(getVolume());
				} else {
					board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
					if(getVolume()==0) {
						return;
					}
					pickupSound.play(getVolume());
				}
			}
		});

		hero.setExitEffect(new Trigger() {
			@Override
			public void execute() {
				setState(4);
			}
		});

		hero.setWaterEffect(new Trigger() {
			@Override
			public void execute() {
				if(getVolume()!=0) {
					deathSound.play(getVolume());
				}
				setState(2);
			}
		});

		hero.setDoorEffect(new Trigger() {
			@Override
			public void execute() {
				if(getVolume()!=0) {
					doorSound.play(getVolume()*0.3f);
				}
				board.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_DOOR_OPEN);
			}
		});
	}

	private void captureMusicState() {
		wasMusicPlaying = Gdx.input.isTouched();
	}

	public void dispose() {
		batch.dispose();
		board.dispose();
		hero.dispose();
		monsterA.dispose();
		monsterB.dispose();
		saveData.dispose();
		doorSound.dispose();
		pickupSound.dispose();
		deathSound.dispose();
		shotSound.dispose();
		clickSound.dispose();
		pickupKeySound.dispose();
		starTexture.dispose();
		starEmptyTexture.dispose();
		treasureTexture.dispose();
		font.dispose();
		smallFont.dispose();
	}

	public void setVolume(float soundLevel) {
		volume = soundLevel;
	}

	public void setStage(int levelState) {
		stage = levelState;
	}

	/**
	 * setState(0) runs last, so its captured value and reset counters belong to the new level.
	 * Monsters start with the full fontSize delay. pendingSteps 1 makes the first hero step skip
	 * the monsters, and moveDir makes the hero wait level calls first.
	 */
	public void startLevel(int boardNumber, int raftStyle, int waterLevel, int levelState, float soundLevel) {
		level = waterLevel;
		volume = soundLevel;
		stage = levelState;
		saveData.setMode(levelState);
		board.loadLevel(boardNumber, raftStyle);
		board.setDoorsOpenable(false);
		board.setStagger(levelState);
		hero.resetLevel();
		hero.setHasKey(false);
		monsterA.resetLevel();
		monsterB.resetLevel();
		resetDelay();
		resetSecondDelay();
		touchCount = 0;
		treasureCount = 0;
		lastEvent = -1;
		timer.clear();
		setAnimState(0);
		setPhase(0);
		setMoveDir(level);
		setPendingSteps(1);
		setState(0);
	}

	public void setListener(PlatformCallbacks boardCallback) {
		listener=boardCallback;
	}

	/**
	 * Board and actors are drawn every frame; the state only picks the overlay and whether play
	 * advances.
	 */
	public void render() {
		int treshold;
		saveData.render();
		board.drawLevel();
		hero.draw();
		monsterA.draw();
		monsterB.draw();

		switch(getState()) {
			case 0:
				board.setScale(0.5f);
				batch.begin();
				font.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 1) + " " + Integer.toString(getBoardIndex() + 1)+"   ", 0, 277, 656, 1, false);
				// The prompt shows while blinkCounter is 26..50, so it is on for 25 of every 50
				// frames.
				if(blinkCounter>25) {
					smallFont.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 22) + "   ", 0, 237, 656, 1, false);
				}
				batch.end();
				blinkCounter--;
				if(blinkCounter==0) {
					blinkCounter=50;
				}
				if(hasSavedProgress()) {
					setState(1);
				}
			break;
			case 1: {
				board.setScale(1);
				setAnimState(saveData.getDirection());
				setPhase(saveData.getWeapon());
				int action=saveData.getAction();
				switch (action) {
					case 64: {
						stopSounds();
						if(getVolume()!=0) {
							clickSound.play(getVolume());
						}
						// updateHero below still runs in this frame after the switch to state 3.
						setState(3);
						break;
					}
					case 128: {
						stopSounds();
						if(getVolume()!=0) {
							clickSound.play(getVolume());
						}
						// lastEvent keeps 128 for getLastEvent() until the next startLevel.
						lastEvent = action;
						break;
					}
				}

				updateHero();
			}
		break;
			case 2: {
				board.setScale(0.5f);
				batch.begin();
				font.draw(batch, "   "+GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 2)+"   ", 0, 277, 656, 1, false);
				if(blinkCounter>25) {
					smallFont.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 22) + "   ", 0, 237, 656, 1, false);
				}
				batch.end();
				blinkCounter--;
				if(blinkCounter==0) {
					blinkCounter=50;
				}
				if(hasSavedProgress()) {
					// Restarts the same board with the current settings.
					startLevel(getBoardIndex(), getBoardWidth(), getLevel(), getStage(), getVolume());
					setState(0);
				}
			break;
			}
			case 3: {
				board.setScale(0.5f);
				batch.begin();
				font.draw(batch, "   "+GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 23)+"   ", 0, 277, 656, 1, false);
				if(blinkCounter>25) {
					smallFont.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 22) + "   ", 0, 237, 656, 1, false);
				}
				batch.end();
				blinkCounter--;
				if(blinkCounter==0) {
					blinkCounter=50;
				}
				if(hasSavedProgress()) {
					setState(1);
				}
			break;
			}
			case 4: {
				treshold = board.getTreasureCount();
				board.setScale(0.5f);
				batch.begin();
				font.draw(batch, "   "+GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 25)+"   ", 0, 317, 656, 1, false);
				// star thresholds: a third (integer division), two thirds and all of the treasures
				if(collected>=Math.round((float)(treshold/3))) {
					batch.draw(starTexture, 255, 199, 40, 40);
				} else {
					batch.draw(starEmptyTexture, 255, 199, 40, 40);
				}
				if(collected>=Math.round((float)treshold/1.5f)) {
					batch.draw(starTexture, 255+55, 199, 40, 40);
				} else {
					batch.draw(starEmptyTexture, 255+55, 199, 40, 40);
				}
				if(collected>=treshold) {
					batch.draw(starTexture, 255+110, 199, 40, 40);
				} else {
					batch.draw(starEmptyTexture, 255+110, 199, 40, 40);
				}
				batch.draw(treasureTexture, 253, 243, 32, 32);
				font.draw(batch, "   "+collected + "/" + treshold+"   ", 235, 277, 656, 8, false);
				// collected counts up toward treasureCount by one every 5 frames, when stepCounter
				// is 1.
				if(collected!=treasureCount) {
					if(stepCounter==1) {
						collected++;
					}
				}
				if(blinkCounter>25) {
					smallFont.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 22) + "   ", 0, 187, 656, 1, false);
				}
				batch.end();
				blinkCounter--;
				stepCounter--;
				if(blinkCounter==0) {
					blinkCounter=50;
				}
				if(stepCounter==0) {
					stepCounter=5;
				}
				if(hasSavedProgress()) {
					// Same three thresholds as the stars, on treasureCount even while collected still counts
					// up, giving 0 to 3.
					int powerUpLevel = (treasureCount>=Math.round((float)(treshold/3)) ? 1 : 0) + (treasureCount>=Math.round((float)treshold/1.5f) ? 1 : 0)+(treasureCount>=treshold ? 1 : 0);
					GameSettings.saveRecord(getBoardIndex(), getBoardWidth(), powerUpLevel);
					int nextLevel = (getBoardIndex() + 1);
					// After the last board play wraps to board 0.
					if(nextLevel>=levelTotal) {
						nextLevel=0;
					}
					startLevel(nextLevel, getBoardWidth(), getLevel(), getStage(), getVolume());
				}
		break;
			}
		}

	}

	public void setPhase(int roarEffect) {
		phase = roarEffect;
	}

	public int getStage() {
		return stage;
	}

	public void setAnimState(int tremorEffect) {
		animState = tremorEffect;
	}

	public int getPhase() {
		return phase;
	}

	public void setMoveDir(int moveDir) {
		this.moveDir = moveDir;
	}

	public int getAnimState() {
		return animState;
	}

	public void setPendingSteps(int pendingSteps) {
		this.pendingSteps = pendingSteps;
	}

	public int getBoardWidth() {
		return board.getDifficulty();
	}

	public int getBoardIndex() {
		return board.getLevelNumber();
	}

	public int getLevel() {
		return level;
	}

	public int getLastEvent() {
		return lastEvent;
	}

	public float getVolume() {
		return volume;
	}

	public int getMoveDir() {
		return moveDir;
	}

	public int getPendingSteps() {
		return pendingSteps;
	}
}
