package ru.ixmemex.klad2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

/**
 * Runs one level as a small state machine: 0 shows the level number, 1 is play, 2 follows a death
 * and restarts the level, 3 is opened by action 64 and resumes play, 4 shows stars and saves the
 * record. render() draws and advances it once per call.
 */
public class GameLevel {

	private int monsterWait;
	/**
	 * Number of render calls skipped between hero steps; 0 lets the hero act on every call.
	 */
	private int speed;

	private int controlMode;

	private final int levelCount;
	private float volume;
	private int stepCounter;
	private int collected;
	private int treasureCount;
	private int keyTouches;
	private BitmapFont font;
	private BitmapFont smallFont;
	private SpriteBatch batch;
	private LevelMap map;
	private Player hero;
	private Player monsterA;
	private Player monsterB;
	private FlameEmitter flameEmitter;
	private TouchControls controls;

	private Sound doorSound;
	private Sound pickupSound;
	private Sound pickupKeySound;
	private Sound deathSound;
	private Sound shotSound;
	private Sound clickSound;
	private int monsterADelay;
	private int monsterBDelay;
	private int blinkCounter;
	private int weapon;
	private int direction;
	private int stepCountdown;

	/**
	 * -1 means no action 128 since the last startLevel.
	 */
	private int lastEvent=-1;

	private final Texture starTexture;
	private final Texture starEmptyTexture;
	private final Texture treasureTexture;
	int state;
	private PlatformCallbacks listener;
	private boolean touchHeld;

	public GameLevel(final OrthographicCamera camera) {
		// The control mode stays -1 until startLevel supplies one.
		setControlMode(-1);
		setVolume(0.5f);
		speed=0;
		batch = new SpriteBatch();
		batch.setProjectionMatrix(camera.combined);
		map = new LevelMap(camera);
		font = GameSettings.createRegularFont();
		smallFont = GameSettings.createSmallFont();
		starTexture = new Texture("star.png");
		starEmptyTexture = new Texture("starnu.png");
		treasureTexture = new Texture("treasure.png");
		hero = new Player(camera, 0, map);
		monsterA = new Player(camera, 1, map);
		monsterB = new Player(camera, 2, map);
		monsterA.setOtherPlayer(monsterB);
		monsterB.setOtherPlayer(monsterA);
		monsterA.setVisible(false);
		monsterB.setVisible(false);
		flameEmitter = new FlameEmitter(200);
		controls = new TouchControls(camera);
		levelCount = map.getLevelCount();
		setDirection(0);
		setWeapon(0);
		loadSounds();
		// Needs hero, both monsters and flameEmitter built first, since the handlers are attached to
		// them.
		registerCallbacks();
	}

	private void onWallCleared(final int col, final int row) {
		monsterA.syncPosition();
		monsterB.syncPosition();
		flameEmitter.spawn(col, row);
	}

	/**
	 * Ads show on states 2 and 3 and hide on 0 and 1; state 4 leaves them as they are. The prompt
	 * blink restarts at 50 and the summary count at 0.
	 */
	private void setState(final int newState) {
		captureTouchHeld();
		if(listener!=null) {
			if(newState==2) {
				listener.setAdVisible(true);
			}
			if(newState==3) {
				listener.setAdVisible(true);
			}
			if(newState==0) {
				listener.setAdVisible(false);
			}
			if(newState==1) {
				listener.setAdVisible(false);
			}
		}
		blinkCounter=50;
		stepCounter=5;
		collected=0;
		state=newState;
	}

	/**
	 * Hero acts only when stepCountdown reaches 0, so once every speed+1 calls. Monsters act on
	 * every second hero step, because monsterWait alternates between 0 and 1.
	 */
	private void updateHero() {
		if(getStepCountdown() == 0) {
			setStepCountdown(speed);
			if (getWeapon() == 16) {
				// Shot sound plays only while fireState is 0, at a fifth of the volume.
				if(getVolume()!=0&&hero.getFireState()==0) {
					shotSound.play(getVolume()*0.2f);
				}
				hero.startFiringLeft();
			} else if (getWeapon() == 32) {
				if(getVolume()!=0&&hero.getFireState()==0) {
					shotSound.play(getVolume()*0.2f);
				}
				hero.startFiringRight();
			}

			// A falling hero only falls; the direction input is ignored.
			if(hero.isFalling()) {
				hero.fall();
			} else {
				if(getDirection() == 1) {
					hero.moveLeft();
				} else if(getDirection() == 2) {
					hero.moveRight();
				} else if(getDirection() == 4) {
					hero.moveUp();
				} else if(getDirection() == 8) {
					hero.moveDown();
				}
			}
			hero.moveShot();
			if(getMonsterWait() == 0) {
				setMonsterWait(1);
				// While a delay runs the monster stands still. resetLevel happens when the count
				// drops to 1, one tick before the monster moves again. A starting delay of 1 or
				// less never reaches that reset.
				if(monsterADelay == 0) {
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
					monsterADelay--;
					if(monsterADelay == 1) {
						monsterA.resetLevel();
					}
				}
				if(monsterBDelay == 0) {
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
					monsterBDelay--;
					if(monsterBDelay == 1) {
						monsterB.resetLevel();
					}
				}
			} else {
				setMonsterWait(getMonsterWait() - 1);
			}
			flameEmitter.update();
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
			setStepCountdown(getStepCountdown() - 1);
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
	 * If Gdx.input.isTouched() was true at the last setState, this returns false until it has read
	 * false once. A value held across a state change therefore does not advance the new state at once.
	 */
	private boolean isContinueTouched() {
		if(touchHeld) {
			if(!Gdx.input.isTouched()) {
				touchHeld=false;
				return false;
			} else {
				return false;
			}
		}
		// True once either the direction or the weapon value from controls is non-zero.
		return controls.getDirection()!=0||controls.getWeapon()!=0;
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
	 * GameSettings.monsterDelay is the delay, counted in monster steps. It is set at level start and
	 * whenever the monster's water effect fires.
	 */
	private void resetMonsterADelay() {
		monsterADelay=GameSettings.monsterDelay;
	}

	private void resetMonsterBDelay() {
		monsterBDelay=GameSettings.monsterDelay;
	}

	private void registerCallbacks() {
		monsterA.setWaterEffect(new Trigger() {
			@Override
			public void execute() {
				resetMonsterADelay();
			}
		});

		monsterB.setWaterEffect(new Trigger() {
			@Override
			public void execute() {
				resetMonsterBDelay();
			}
		});

		// column, row and tile are this trigger's own fields, so whatever sets them before execute()
		// picks the cell written. Both monsters then resync.
		flameEmitter.setTarget(new Trigger() {
			@Override
			public void execute() {
				map.setCell(column, row, tile);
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
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_1);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_1||cell.getTile() == LevelMap.CELL_WALL_PUNCHED_4) {
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_2);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_2||cell.getTile() == LevelMap.CELL_WALL_PUNCHED_5) {
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_3);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_3) {
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
						// Clearing a cell resyncs both monsters and spawns a flame at that cell.
						onWallCleared(cell.getColumn(), cell.getRow());
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_6) {
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
						onWallCleared(cell.getColumn(), cell.getRow());
					}
				} else {
					if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED) {
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_4);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_4||cell.getTile() == LevelMap.CELL_WALL_PUNCHED_1) {
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_5);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_5||cell.getTile() == LevelMap.CELL_WALL_PUNCHED_2) {
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_WALL_PUNCHED_6);
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_6) {
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
						onWallCleared(cell.getColumn(), cell.getRow());
					} else if(cell.getTile() == LevelMap.CELL_WALL_PUNCHED_3) {
						map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
						onWallCleared(cell.getColumn(), cell.getRow());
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
				map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
			}
		});

		hero.setKeyEffect(new Trigger() {
			@Override
			public void execute() {
				// After the increment keyTouches is at least 1, so key and doors are set to true
				// here. The first call leaves CELL_KEY in the cell; later calls clear it.
				keyTouches++;
				hero.setHasKey(keyTouches != 0);
				map.setDoorsOpenable(keyTouches != 0);
				if(keyTouches==1) {
					map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_KEY);
					if(getVolume()==0) {
						return;
					}
					pickupKeySound.play(getVolume());
				} else {
					map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_EMPTY);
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
				map.setCell(cell.getColumn(), cell.getRow(), LevelMap.CELL_DOOR_OPEN);
			}
		});
	}

	private void captureTouchHeld() {
		touchHeld = Gdx.input.isTouched();
	}

	public void dispose() {
		batch.dispose();
		map.dispose();
		hero.dispose();
		monsterA.dispose();
		monsterB.dispose();
		controls.dispose();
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

	public void setControlMode(int controlMode) {
		this.controlMode = controlMode;
	}

	/**
	 * setState(0) runs last, so its captured value and reset counters belong to the new level.
	 * Monsters start with the full monsterDelay. monsterWait 1 makes the first hero step skip the
	 * monsters, and stepCountdown makes the hero wait speed calls first.
	 */
	public void startLevel(int levelIndex, int difficulty, int speed, int controlMode, float volume) {
		this.speed = speed;
		this.volume = volume;
		this.controlMode = controlMode;
		controls.setMode(controlMode);
		map.loadLevel(levelIndex, difficulty);
		map.setDoorsOpenable(false);
		map.setControlMode(controlMode);
		hero.resetLevel();
		hero.setHasKey(false);
		monsterA.resetLevel();
		monsterB.resetLevel();
		resetMonsterADelay();
		resetMonsterBDelay();
		keyTouches = 0;
		treasureCount = 0;
		lastEvent = -1;
		flameEmitter.clear();
		setDirection(0);
		setWeapon(0);
		setStepCountdown(speed);
		setMonsterWait(1);
		setState(0);
	}

	public void setListener(PlatformCallbacks listener) {
		this.listener=listener;
	}

	/**
	 * Map and actors are drawn every frame; the state only picks the overlay and whether play
	 * advances.
	 */
	public void render() {
		int treasureTotal;
		controls.render();
		map.drawLevel();
		hero.draw();
		monsterA.draw();
		monsterB.draw();

		switch(getState()) {
			case 0:
				map.setOpacity(0.5f);
				batch.begin();
				font.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 1) + " " + Integer.toString(getLevelIndex() + 1)+"   ", 0, 277, 656, Align.center, false);
				// The prompt shows while blinkCounter is 26..50, so it is on for 25 of every 50
				// frames.
				if(blinkCounter>25) {
					smallFont.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.TOCONTINE) + "   ", 0, 237, 656, Align.center, false);
				}
				batch.end();
				blinkCounter--;
				if(blinkCounter==0) {
					blinkCounter=50;
				}
				if(isContinueTouched()) {
					setState(1);
				}
			break;
			case 1: {
				map.setOpacity(1);
				setDirection(controls.getDirection());
				setWeapon(controls.getWeapon());
				int action=controls.getAction();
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
				map.setOpacity(0.5f);
				batch.begin();
				font.draw(batch, "   "+GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 2)+"   ", 0, 277, 656, Align.center, false);
				if(blinkCounter>25) {
					smallFont.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.TOCONTINE) + "   ", 0, 237, 656, Align.center, false);
				}
				batch.end();
				blinkCounter--;
				if(blinkCounter==0) {
					blinkCounter=50;
				}
				if(isContinueTouched()) {
					// Restarts the same level with the current settings.
					startLevel(getLevelIndex(), getDifficulty(), getSpeed(), getControlMode(), getVolume());
					setState(0);
				}
			break;
			}
			case 3: {
				map.setOpacity(0.5f);
				batch.begin();
				font.draw(batch, "   "+GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.PAUSE)+"   ", 0, 277, 656, Align.center, false);
				if(blinkCounter>25) {
					smallFont.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.TOCONTINE) + "   ", 0, 237, 656, Align.center, false);
				}
				batch.end();
				blinkCounter--;
				if(blinkCounter==0) {
					blinkCounter=50;
				}
				if(isContinueTouched()) {
					setState(1);
				}
			break;
			}
			case 4: {
				treasureTotal = map.getTreasureCount();
				map.setOpacity(0.5f);
				batch.begin();
				font.draw(batch, "   "+GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 25)+"   ", 0, 317, 656, Align.center, false);
				// star thresholds: a third (integer division), two thirds and all of the treasures
				if(collected>=Math.round((float)(treasureTotal/3))) {
					batch.draw(starTexture, 255, 199, 40, 40);
				} else {
					batch.draw(starEmptyTexture, 255, 199, 40, 40);
				}
				if(collected>=Math.round(treasureTotal/1.5f)) {
					batch.draw(starTexture, 255+55, 199, 40, 40);
				} else {
					batch.draw(starEmptyTexture, 255+55, 199, 40, 40);
				}
				if(collected>=treasureTotal) {
					batch.draw(starTexture, 255+110, 199, 40, 40);
				} else {
					batch.draw(starEmptyTexture, 255+110, 199, 40, 40);
				}
				batch.draw(treasureTexture, 253, 243, 32, 32);
				font.draw(batch, "   "+collected + "/" + treasureTotal+"   ", 235, 277, 656, Align.left, false);
				// collected counts up toward treasureCount by one every 5 frames, when stepCounter
				// is 1.
				if(collected!=treasureCount) {
					if(stepCounter==1) {
						collected++;
					}
				}
				if(blinkCounter>25) {
					smallFont.draw(batch, "   " + GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.TOCONTINE) + "   ", 0, 187, 656, Align.center, false);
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
				if(isContinueTouched()) {
					// Same three thresholds as the stars, on treasureCount even while collected still
					// counts up, giving 0 to 3.
					int stars = (treasureCount>=Math.round((float)(treasureTotal/3)) ? 1 : 0) + (treasureCount>=Math.round(treasureTotal/1.5f) ? 1 : 0)+(treasureCount>=treasureTotal ? 1 : 0);
					GameSettings.saveRecord(getLevelIndex(), getDifficulty(), stars);
					int nextLevel = (getLevelIndex() + 1);
					// After the last level play wraps to level 0.
					if(nextLevel>=levelCount) {
						nextLevel=0;
					}
					startLevel(nextLevel, getDifficulty(), getSpeed(), getControlMode(), getVolume());
				}
		break;
			}
		}

	}

	public void setWeapon(int weapon) {
		this.weapon = weapon;
	}

	public int getControlMode() {
		return controlMode;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getWeapon() {
		return weapon;
	}

	public void setStepCountdown(int stepCountdown) {
		this.stepCountdown = stepCountdown;
	}

	public int getDirection() {
		return direction;
	}

	public void setMonsterWait(int monsterWait) {
		this.monsterWait = monsterWait;
	}

	public int getDifficulty() {
		return map.getDifficulty();
	}

	public int getLevelIndex() {
		return map.getLevelNumber();
	}

	public int getSpeed() {
		return speed;
	}

	public int getLastEvent() {
		return lastEvent;
	}

	public float getVolume() {
		return volume;
	}

	public int getStepCountdown() {
		return stepCountdown;
	}

	public int getMonsterWait() {
		return monsterWait;
	}
}
