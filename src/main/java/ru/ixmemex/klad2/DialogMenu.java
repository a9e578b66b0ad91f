package ru.ixmemex.klad2;

import java.util.LinkedList;
import java.util.List;

/**
 * Draws two localized headings and a list of localized text lines, and lets
 * the player pick one of the lines marked with '*' by touching it.
 */
public class DialogMenu {
    com.badlogic.gdx.graphics.g2d.b_2 backButton;
    com.badlogic.gdx.graphics.g2d.b_2 nextButton;
    com.badlogic.gdx.graphics.g2d.f batch;
    com.badlogic.gdx.graphics.g2d.b_2 font;
    b.a.a.t.j game;
    List<com.badlogic.gdx.math.g> itemBounds;
    int selectedIndex;
    int lineOffset;
    private b.a.a.q.b_2 clickSound;

    public DialogMenu(b.a.a.t.j game) {
        this.game = game;
        this.batch = new com.badlogic.gdx.graphics.g2d.f();
        this.batch.a(game.f);
        font = GameSettings.createRegularFont();
        backButton = GameSettings.createBoldFont();
        nextButton = GameSettings.createSmallFont();
        itemBounds = new LinkedList<com.badlogic.gdx.math.g>();
        lineOffset = 0;
        clearSelection();
        loadClickSound();
    }

    /**
     * Stores the line index, not the item index. Item i maps to line i + lineOffset, which only
     * holds if every empty or unselectable line comes before the selectable ones. A negative index
     * is stored unchanged.
     */
    private void setSelectedIndex(int index) {
        selectedIndex = index >= 0 ? index + lineOffset : index;
    }

    // Lines are separated by '#'; a line containing '*' is selectable.
    private void drawLines(String text) {
        String[] lines = text.split("#");
        if (lines != null) {
            itemBounds.clear();
            lineOffset = 0;
            // Empty and unselectable lines still take a row, so every line moves startY down by
            // itemHeight.
            float itemHeight = font.p() + 15;
            // Centres the block on y 217. With itemHeight 40 and 5 lines, the first line sits at
            // 100 + 217 = 317.
            float startY = (itemHeight * lines.length / 2) + (434 / 2);
            for (int i = 0; i < lines.length; ++i) {
                final String line = lines[i];
                if (line.length() != 0) {
                    boolean clickable = line.indexOf("*") != -1;
                    String trimmedLine = line.replace("*", "");
                    if (i == selectedIndex) {
                        trimmedLine = "[ " + trimmedLine + " ]";
                    }
                    // Items start at x 180, to the right of the two headings, which are drawn at x
                    // 20 with width 360.
                    font.a(batch, trimmedLine, 180, startY, 656, 1, false);

                    if (clickable) {
                        final com.badlogic.gdx.math.g bounds
                                = new com.badlogic.gdx.math.g(180, startY - itemHeight, 656, itemHeight);
                        itemBounds.add(bounds);
                    } else {
                        ++lineOffset;
                    }
                } else {
                    // Empty lines count towards lineOffset as well, so item indexes skip them.
                    ++lineOffset;
                }
                startY -= itemHeight;
            }
        }
    }

    private void handleTouch() {
        if (b.a.a.i.d.c()) {
            final com.badlogic.gdx.math.j touch = new com.badlogic.gdx.math.j();
            touch.c(b.a.a.i.d.d(), b.a.a.i.d.e(), 0);

            game.a(touch);

            final com.badlogic.gdx.math.g touchRegion
                    = new com.badlogic.gdx.math.g(touch.a, touch.b, 1, 1);

            boolean touched = false;
            for (int i = 0; i < itemBounds.size(); ++i) {
                //Check if any of the regions have been hit
                if (com.badlogic.gdx.math.b_2.a(touchRegion, itemBounds.get(i))) {
                    if (GameSettings.loadSound() != 0) {
                        clickSound.a(GameSettings.loadSound());
                    }
                    setSelectedIndex(i);
                    touched = true;
                }
            }
            if (!touched) {
                clearSelection();
            }
        }
    }

    private void loadClickSound() {
        clickSound = b.a.a.i.c.a(b.a.a.i.e.a("mp3/klik_menu.mp3"));
    }

    public void dispose() {
        font.a();
        backButton.a();
        nextButton.a();
        batch.a();
        clickSound.a();
    }

    public void render() {
        batch.b();

        // Both headings are drawn before the list on every frame, at fixed heights of 359 and 319.
        backButton.a(batch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 20),
                20, 359, 360, 1, false);
        nextButton.a(batch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 21),
                20, 319, 360, 1, false);

        // Lines are drawn before the touch check, so the touch is tested against this frame's
        // bounds and a new selection shows its brackets on the next frame.
        drawLines(GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 3));

        handleTouch();

        batch.c();
    }

    /**
     * Returns the item index of the chosen line. When nothing is selected it is -1 - lineOffset,
     * which is always negative.
     */
    public int getChoice() {
        return selectedIndex - lineOffset;
    }

    public void clearSelection() {
        setSelectedIndex(-1);
    }
}
