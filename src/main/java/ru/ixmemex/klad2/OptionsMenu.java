package ru.ixmemex.klad2;

import java.util.LinkedList;
import java.util.List;

/**
 * Options screen; each tap on an entry cycles that setting and saves it at once.
 */
public class OptionsMenu {

	b.a.a.t.j game;
	private b.a.a.q.b_2 clickSound;
	com.badlogic.gdx.graphics.g2d.f batch;
	com.badlogic.gdx.graphics.g2d.b_2 font;
	int selectedIndex;
	int fontIndex;
	int soundFlag;
	int fontSizeIndex;
	float volume;
	String language;
	List<com.badlogic.gdx.math.g> hitAreas;

	public OptionsMenu(final b.a.a.t.j manager) {
		game = manager;
		batch = new com.badlogic.gdx.graphics.g2d.f();
		batch.a(manager.f);
		language = GameSettings.loadLocalisation();
		fontIndex = GameSettings.loadHard();
		fontSizeIndex = GameSettings.loadSpeed();
		volume = GameSettings.loadSound();
		soundFlag = GameSettings.loadControlMode();
		font = GameSettings.createRegularFont();
		hitAreas = new LinkedList<com.badlogic.gdx.math.g>();
		loadClickSound();
		clearSelection();
	}

	/**
	 * Cycles: fontIndex 2, 1, 0, then 2; fontSizeIndex 6, 4, 2, then 6; volume 0, 0.5, 1, then 0.
	 * A value outside its cycle is saved unchanged, except volume, which becomes 0. An index of -1
	 * selects nothing.
	 */
	private void onOptionSelected(int index) {
		selectedIndex=index;
		switch(getSelected()) {
			case 0: {
				if(fontIndex==2) {
					fontIndex=1;
				} else if(fontIndex==1) {
					fontIndex=0;
				} else if(fontIndex==0) {
					fontIndex=2;
				}
				GameSettings.saveHard(fontIndex);
				break;
			}
			case 1: {
				if(fontSizeIndex==6) {
					fontSizeIndex=4;
				} else if(fontSizeIndex==4) {
					fontSizeIndex=2;
				} else if(fontSizeIndex==2) {
					fontSizeIndex=6;
				}
				GameSettings.saveSpeed(fontSizeIndex);
				break;
			}
			case 2: {
				if(soundFlag==1) {
					soundFlag=0;
				} else {
					soundFlag=1;
				}
				GameSettings.saveControlMode(soundFlag);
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
				// Only EN and RU toggle; any other language becomes EN.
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
			// Entries are stacked one lineHeight apart, centred on y 217, and empty entries still
			// take a line. With 4 entries and lineHeight 40 the first is drawn at 297.
			float lineHeight = font.p() + 15;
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
					font.a(batch, text, 0, startY, 656, 1, false);
					if(isClickable) {
						// The hit area covers the line from startY - lineHeight up to startY,
						// across the full 656 width.
						com.badlogic.gdx.math.g hitArea = new com.badlogic.gdx.math.g(0, startY - lineHeight, 656, lineHeight);
						hitAreas.add(hitArea);
					}
				}
				startY -= lineHeight;
			}
		}
	}

	/**
	 * Tokens are replaced in order, so inserted text that contains a later token (ks, ko, mz, lg)
	 * gets replaced too. replaceAll treats '$' and '\' in the replacement as group references and
	 * escapes. A volume or language with no branch leaves its token in place.
	 */
	private String localize(String optionsText) {
		if(fontIndex==0) {
			optionsText=optionsText.replaceAll("sl", GameSettings.getLocalizedText(language, 7));
		} else if(fontIndex==1) {
			optionsText=optionsText.replaceAll("sl", GameSettings.getLocalizedText(language, 6));
		} else if(fontIndex==2) {
			optionsText=optionsText.replaceAll("sl", GameSettings.getLocalizedText(language, 5));
		}
		if(fontSizeIndex==2) {
			optionsText=optionsText.replaceAll("ks", GameSettings.getLocalizedText(language, 10));
		} else if(fontSizeIndex==4) {
			optionsText=optionsText.replaceAll("ks", GameSettings.getLocalizedText(language, 9));
		} else if(fontSizeIndex==6) {
			optionsText=optionsText.replaceAll("ks", GameSettings.getLocalizedText(language, 8));
		}
		optionsText=optionsText.replaceAll("ko", GameSettings.getLocalizedText(language, soundFlag==0?12:11));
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
		if(b.a.a.i.d.c()) {
			com.badlogic.gdx.math.j touchPos = new com.badlogic.gdx.math.j();
			b.a.a.t.a_2 camera = game;
			touchPos.c(b.a.a.i.d.d(), b.a.a.i.d.e(), 0);
			camera.a(touchPos);
			// A 1x1 rectangle at the touch point is tested against each hit area; a touch outside
			// all of them clears the selection.
			final com.badlogic.gdx.math.g touchArea = new com.badlogic.gdx.math.g(touchPos.a, touchPos.b, 1, 1);
			boolean hasEvent = false;
			for(int pointer = 0; pointer < hitAreas.size(); pointer++) {
				if(com.badlogic.gdx.math.b_2.a(touchArea, hitAreas.get(pointer))) {
					if(getVolume()!=0) {
						clickSound.a(getVolume());
					}
					onOptionSelected(pointer);
					hasEvent = true;
				}
			}
			if(!hasEvent) {
				clearSelection();
			}
		}
	}

	private void loadClickSound() {
		clickSound = b.a.a.i.c.a(b.a.a.i.e.a("mp3/klik_menu.mp3"));
	}

	public void dispose() {
		font.a();
		batch.a();
		clickSound.a();
	}

	public void render() {
		batch.b();
		// drawOptions rebuilds hitAreas before handleTouch, so touches are tested against this
		// frame's layout.
		drawOptions(localize(GameSettings.getLocalizedText(language, 4)));
		handleTouch();
		batch.c();
	}

	public int getSoundFlag() {
		return soundFlag;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public int getSelected() {
		return selectedIndex;
	}

	public float getVolume() {
		return volume;
	}

	public int getFontSizeIndex() {
		return fontSizeIndex;
	}

	public void clearSelection() {
		onOptionSelected(-1);
	}

}
