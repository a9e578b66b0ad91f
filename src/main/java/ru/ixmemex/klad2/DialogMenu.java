/*
 * Menu screen: each render draws two localized headings, then splits localized entry 3 on '#' into
 * centred rows and checks a touch against the rows that hold '*'. drawLines rebuilds itemBounds
 * and lineOffset on every frame. handleTouch runs after it in the same batch pass and maps a hit
 * back to a row through those two fields. Callers read the result with getChoice.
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

/**
 * Draws two localized headings and a list of localized text lines, and lets
 * the player pick one of the lines marked with '*' by touching it.
 */
public class DialogMenu {
    BitmapFont titleFont;
    BitmapFont subtitleFont;
    SpriteBatch batch;
    BitmapFont font;
    OrthographicCamera camera;
    List<Rectangle> itemBounds;
    int selectedIndex;
    int lineOffset;
    private Sound clickSound;

    public DialogMenu(OrthographicCamera camera) {
        this.camera = camera;
        this.batch = new SpriteBatch();
        this.batch.setProjectionMatrix(camera.combined);
        font = GameSettings.createRegularFont();
        titleFont = GameSettings.createBoldFont();
        subtitleFont = GameSettings.createSmallFont();
        itemBounds = new LinkedList<Rectangle>();
        lineOffset = 0;
        clearSelection();
        loadClickSound();
    }

    /**
     * Adds the count of non-selectable rows from the last draw to an itemBounds index. With text
     * "Title#*A#*B", lineOffset is 1, so touching box 1 stores 2, the row of "*B", which then
     * draws as "[ B ]". Negative input, as from clearSelection, is kept as is.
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
            float itemHeight = font.getLineHeight() + 15;
            // 434 / 2 is integer division (217). For example, 5 rows of height 40 start at 100 +
            // 217 = 317 and step down 40 each.
            float startY = (itemHeight * lines.length / 2) + (434 / 2);
            for (int i = 0; i < lines.length; ++i) {
                final String line = lines[i];
                if (line.length() != 0) {
                    boolean clickable = line.indexOf("*") != -1;
                    String trimmedLine = line.replace("*", "");
                    if (i == selectedIndex) {
                        trimmedLine = "[ " + trimmedLine + " ]";
                    }
                    font.draw(batch, trimmedLine, 180, startY, 656, Align.center, false);

                    // Only '*' rows get a box, so itemBounds index i is the i-th such row. Empty
                    // and plain rows add to lineOffset instead.
                    if (clickable) {
                        final Rectangle bounds
                                = new Rectangle(180, startY - itemHeight, 656, itemHeight);
                        itemBounds.add(bounds);
                    } else {
                        ++lineOffset;
                    }
                } else {
                    ++lineOffset;
                }
                startY -= itemHeight;
            }
        }
    }

    private void handleTouch() {
        if (Gdx.input.justTouched()) {
            final Vector3 touch = new Vector3();
            touch.set(Gdx.input.getX(), Gdx.input.getY(), 0);

            camera.unproject(touch);

            final Rectangle touchRegion
                    = new Rectangle(touch.x, touch.y, 1, 1);

            boolean touched = false;
            for (int i = 0; i < itemBounds.size(); ++i) {
                //Check if any of the regions have been hit
                if (Intersector.overlaps(touchRegion, itemBounds.get(i))) {
                    // The value from loadSound is the click volume, and 0 means no click.
                    if (GameSettings.loadSound() != 0) {
                        clickSound.play(GameSettings.loadSound());
                    }
                    // Each overlapped box is taken in turn, so a touch that straddles two adjacent
                    // rows picks the later one.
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
        clickSound = Gdx.audio.newSound(Gdx.files.internal("mp3/klik_menu.mp3"));
    }

    public void dispose() {
        font.dispose();
        titleFont.dispose();
        subtitleFont.dispose();
        batch.dispose();
        clickSound.dispose();
    }

    public void render() {
        batch.begin();

        titleFont.draw(batch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.KLAD),
                20, 359, 360, Align.center, false);
        subtitleFont.draw(batch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.SUBTITLE),
                20, 319, 360, Align.center, false);

        drawLines(GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 3));

        // This runs after drawLines, so the boxes match this frame's text. The highlight shows
        // from the next frame on.
        handleTouch();

        batch.end();
    }

    public int getChoice() {
        // Undoes the offset added by setSelectedIndex, giving the pick's place among the '*' rows.
        // With no pick it returns -1 - lineOffset, which is always negative.
        return selectedIndex - lineOffset;
    }

    public void clearSelection() {
        setSelectedIndex(-1);
    }
}
