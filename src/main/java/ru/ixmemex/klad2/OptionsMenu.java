/*
 * Settings screen that loads difficulty, speed, control mode, volume and language from
 * GameSettings, draws them as a localized list, and lets a tap cycle one value and save it at
 * once. Each render() call first puts the current values into the option template. It then draws
 * the list while rebuilding hitAreas, and only after that tests the touch against those areas, so
 * a tap is matched to the layout drawn in the same frame. The bracketed highlight follows
 * selectedIndex, which a tap sets and a tap outside every entry resets to -1.
 */
package ru.ixmemex.klad2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;

import java.util.LinkedList;
import java.util.List;

public class OptionsMenu {

	OrthographicCamera camera;
	private Sound clickSound;
	SpriteBatch batch;
	BitmapFont font;
	/**
	 * Position among the clickable entries in drawn order, so 0 to 4 map to difficulty, speed,
	 * control mode, volume and language; -1 means none.
	 */
	int selectedIndex;
	int difficulty;
	int controlMode;
	int speed;
	float volume;
	String language;
	/**
	 * Rebuilt on each drawOptions call, with one rectangle per clickable entry in top-to-bottom
	 * order.
	 */
	List<Rectangle> hitAreas;

	public OptionsMenu(final OrthographicCamera camera) {
		this.camera = camera;
		batch = new SpriteBatch();
		batch.setProjectionMatrix(camera.combined);
		language = GameSettings.loadLocalisation();
		difficulty = GameSettings.loadHard();
		speed = GameSettings.loadSpeed();
		volume = GameSettings.loadSound();
		controlMode = GameSettings.loadControlMode();
		font = GameSettings.createRegularFont();
		hitAreas = new LinkedList<Rectangle>();
		loadClickSound();
		// Sets selectedIndex to -1, so the screen opens with no entry highlighted.
		clearSelection();
	}

	/**
	 * Cycles: difficulty 2, 1, 0, then 2; speed 6, 4, 2, then 6; volume 0, 0.5, 1, then 0.
	 * A value outside its cycle is saved unchanged, except volume, which becomes 0. An index of -1
	 * selects nothing.
	 */
	private void onOptionSelected(int index) {
		selectedIndex=index;
		switch(getSelected()) {
			case 0: {
				if(difficulty==2) {
					difficulty=1;
				} else if(difficulty==1) {
					difficulty=0;
				} else if(difficulty==0) {
					difficulty=2;
				}
				GameSettings.saveHard(difficulty);
				break;
			}
			case 1: {
				if(speed==6) {
					speed=4;
				} else if(speed==4) {
					speed=2;
				} else if(speed==2) {
					speed=6;
				}
				GameSettings.saveSpeed(speed);
				break;
			}
			case 2: {
				// Any value other than 1, including one outside 0 and 1, becomes 1.
				if(controlMode==1) {
					controlMode=0;
				} else {
					controlMode=1;
				}
				GameSettings.saveControlMode(controlMode);
				break;
			}
			case 3: {
				if(volume==0) {
					volume=0.5f;
				} else if(volume==0.5f) {
					volume=1.0f;
				} else {
					volume=0;
				}
				GameSettings.saveSound(volume);
				break;
			}
			case 4: {
				// Only EN switches to RU; every other code, such as DE, switches to EN.
				if(language.equals("EN")) {
					language="RU";
				} else {
					language="EN";
				}
				GameSettings.saveLocalisation(language);
				break;
			}
		}
	}

	// options are separated by '#'; a '*' marks an entry that can be tapped
	private void drawOptions(String optionsText) {
		String[] optionList = optionsText.split("#");
		if(optionList != null) {
			hitAreas.clear();
			float lineHeight = font.getLineHeight() + 15;
			// Centres the block on y 217: with a line height of 30 and six entries, the first line
			// sits at 30*6/2+217 = 307 and each later one 30 lower.
			float startY = lineHeight * optionList.length / 2 + 217;
			for(int i = 0; i < optionList.length; i++) {
				final String option = optionList[i];
				if(option.length() != 0) {
					boolean isClickable = option.indexOf("*") != -1;
					String text = option.replace("*", "");
					// selectedIndex is a position in hitAreas, which holds only clickable entries.
					if(isClickable && hitAreas.size() == selectedIndex) {
						text = "[ "+text+" ]";
					}
					font.draw(batch, text, 0, startY, 656, Align.center, false);
					if(isClickable) {
						// The tap area is the band one line high below startY, across the full
						// 656-wide line.
						Rectangle hitArea = new Rectangle(0, startY - lineHeight, 656, lineHeight);
						hitAreas.add(hitArea);
					}
				}
				// Empty entries still take up a line, which leaves a gap.
				startY -= lineHeight;
			}
		}
	}

	/**
	 * Replaces the two-letter placeholders with the localized names of the current values; each
	 * replaceAll acts on the whole text, in this order. A volume other than 0, 0.5 or 1, or a
	 * language outside the eight codes checked, leaves its placeholder unchanged.
	 */
	private String localize(String optionsText) {
		if(difficulty==0) {
			optionsText=optionsText.replaceAll("sl", GameSettings.getLocalizedText(language, 7));
		} else if(difficulty==1) {
			optionsText=optionsText.replaceAll("sl", GameSettings.getLocalizedText(language, 6));
		} else if(difficulty==2) {
			optionsText=optionsText.replaceAll("sl", GameSettings.getLocalizedText(language, 5));
		}
		if(speed==2) {
			optionsText=optionsText.replaceAll("ks", GameSettings.getLocalizedText(language, 10));
		} else if(speed==4) {
			optionsText=optionsText.replaceAll("ks", GameSettings.getLocalizedText(language, 9));
		} else if(speed==6) {
			optionsText=optionsText.replaceAll("ks", GameSettings.getLocalizedText(language, 8));
		}
		optionsText=optionsText.replaceAll("ko", GameSettings.getLocalizedText(language, controlMode==0?12:11));
		if(volume==0) {
			optionsText=optionsText.replaceAll("mz", GameSettings.getLocalizedText(language, 16));
		} else if(volume==0.5f) {
			optionsText=optionsText.replaceAll("mz", GameSettings.getLocalizedText(language, 17));
		}
		if(volume==1) {
			optionsText=optionsText.replaceAll("mz", GameSettings.getLocalizedText(language, 18));
		}
		if(language.equals("RU")) {
			optionsText=optionsText.replaceAll("lg", GameSettings.getLocalizedText(language, 13));
		}
		if(language.equals("EN")) {
			optionsText=optionsText.replaceAll("lg", GameSettings.getLocalizedText(language, 14));
		}
		if(language.equals("BY")) {
			optionsText=optionsText.replaceAll("lg", GameSettings.getLocalizedText(language, 30));
		}
		if(language.equals("UA")) {
			optionsText=optionsText.replaceAll("lg", GameSettings.getLocalizedText(language, 29));
		}
		if(language.equals("FR")) {
			optionsText=optionsText.replaceAll("lg", GameSettings.getLocalizedText(language, 25));
		}
		if(language.equals("DE")) {
			optionsText=optionsText.replaceAll("lg", GameSettings.getLocalizedText(language, 26));
		}
		if(language.equals("SP")) {
			optionsText=optionsText.replaceAll("lg", GameSettings.getLocalizedText(language, 28));
		}
		if(language.equals("IT")) {
			optionsText=optionsText.replaceAll("lg", GameSettings.getLocalizedText(language, 27));
		}
		return optionsText;
	}

	private void handleTouch() {
		if(Gdx.input.justTouched()) {
			Vector3 touchPos = new Vector3();
			touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			// Maps screen pixels to the camera's world coordinates, the space in which hitAreas
			// were built.
			camera.unproject(touchPos);
			final Rectangle touchArea = new Rectangle(touchPos.x, touchPos.y, 1, 1);
			boolean hasEvent = false;
			// Every overlapping area is handled, not only the first.
			for(int pointer = 0; pointer < hitAreas.size(); pointer++) {
				if(Intersector.overlaps(touchArea, hitAreas.get(pointer))) {
					if(getVolume()!=0) {
						clickSound.play(getVolume());
					}
					onOptionSelected(pointer);
					hasEvent = true;
				}
			}
			// A tap that misses every entry removes the highlight.
			if(!hasEvent) {
				clearSelection();
			}
		}
	}

	private void loadClickSound() {
		clickSound = Gdx.audio.newSound(Gdx.files.internal("mp3/klik_menu.mp3"));
	}

	public void dispose() {
		font.dispose();
		batch.dispose();
		clickSound.dispose();
	}

	public void render() {
		batch.begin();
		// Drawing before handleTouch keeps hitAreas matched to this frame's layout, so a new
		// selection's brackets appear from the next frame.
		drawOptions(localize(GameSettings.getLocalizedText(language, 4)));
		handleTouch();
		batch.end();
	}

	public int getControlMode() {
		return controlMode;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public int getSelected() {
		return selectedIndex;
	}

	public float getVolume() {
		return volume;
	}

	public int getSpeed() {
		return speed;
	}

	public void clearSelection() {
		onOptionSelected(-1);
	}

}
