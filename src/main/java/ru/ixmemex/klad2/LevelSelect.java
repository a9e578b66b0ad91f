/*
 * Level picker. Unlock state and star counts come from the records list that loadRecords fills.
 * Each render rebuilds the touch boxes (cellBounds, pageButtonBounds, bonusBounds) while drawing,
 * then checks a touch against them before numbers, stars and the side image are drawn. getSelected
 * and getPage expose the outcome; selectedLevel holds a level index, -1 for none, or 65535 after a
 * bonus touch.
 */
package ru.ixmemex.klad2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;

import java.util.LinkedList;
import java.util.List;

/**
 * Level grid of 8 by 3 cells per page, with a row of page dots led by a bonus button, star ratings
 * under the cells and one of three images picked by sideImage.
 */
public class LevelSelect {
    private SpriteBatch batch;
    private ShapeRenderer shapes;

    private BitmapFont font;
    private Sound clickSound;

    private int levelCount;
    private int sideImage;
    private int page;
    private int selectedLevel;
    private boolean touchHeld;

    private final Texture sideImage1;
    private final Texture sideImage2;
    private final Texture sideImage3;
    private final Texture starIcon;
    private final Texture starEmpty;
    private final Texture pointBig;
    private final Texture pointSmall;
    private final Texture pointDark;

    private List<Rectangle> pageButtonBounds;
    private List<Rectangle> cellBounds;
    private Rectangle bonusBounds;

    private List<LevelRecord> records;
    private OrthographicCamera camera;

    public LevelSelect(OrthographicCamera camera) {
        this.camera = camera;
        batch = new SpriteBatch();
        batch.setProjectionMatrix(camera.combined);
        shapes = new ShapeRenderer();
        shapes.setProjectionMatrix(camera.combined);
        setSideImage(0);
        font = GameSettings.createBoldFont();
        cellBounds = new LinkedList<>();
        pageButtonBounds = new LinkedList<>();
        records = new LinkedList<>();
        bonusBounds = new Rectangle();

        sideImage1 = new Texture("m1.png");
        sideImage2 = new Texture("m2.png");
        sideImage3 = new Texture("m3.png");
        starIcon = new Texture("star.png");
        starEmpty = new Texture("starnu.png");
        pointBig = new Texture("sellevpointbig.png");
        pointSmall = new Texture("sellevpoint.png");
        pointDark = new Texture("sellevpointdark.png");

        // clearSelected is overridden at once, so a new screen starts on page 0 with level index 1
        // (the cell labelled "2") selected.
        clearSelected();
        setPage(0);
        setSelected(1);
        loadClickSound();

        // A LevelMap is built here only to read levelCount. records starts empty, so until
        // loadRecords is called only levels 0 to 2 are unlocked.
        levelCount = new LevelMap(camera).getLevelCount();
    }

    /**
     * Opens and closes its own batch pass, so it must only run while batch is not begun; render
     * calls it inside the shape passes. Both of its calls rebuild bonusBounds and
     * pageButtonBounds, and index k of pageButtonBounds is page k.
     */
    private void layoutPageButtons(boolean filled) {
        batch.begin();
        float startX, startY;

        pageButtonBounds.clear();
        // Slot 0 is the bonus button and slots 1 and up are page buttons. For example, 30 levels
        // give (30 + 23) / 24 + 1 = 3 slots: the bonus button plus pages 0 and 1.
        int pages = ((levelCount + getPageSize() - 1) / getPageSize()) + 1;
        // pages exceeds 1 only when levelCount is positive; otherwise no dots or boxes are made.
        if (pages > 1) {
            // Integer arithmetic spaces the dots 56 apart and centres them. For 3 slots, (656 -
            // 112 - 48) / 2 + 24 = 272, so the dots sit at x 272, 328 and 384, at y 50.
            startX = (656 - (pages - 1) * 56 - 48) / 2 + 24;
            startY = 50;

            for (int i = 0; i < pages; ++i) {
                // The outline call draws a small dot at every slot. The filled call adds a dark
                // dot only on slot page + 1.
                if (!filled) {
                    batch.draw(pointSmall, startX + i * 56, startY, 24, 24);
                } else if (i - 1 == getPage()) {
                    batch.draw(pointDark, startX + i * 56, startY, 24, 24);
                }

                if (i == 0) {
                    // i is 0 here, so the bonus box is 80 by 80 from (startX - 60, 10), and its
                    // large dot is drawn at (startX - 10, 42) on both calls.
                    bonusBounds.set(startX + i * 112 - 60, startY - 40, 80, 80);
                    batch.draw(pointBig, startX + i * 112 - 10, startY - 8, 40, 40);
                } else if (i > 0) {
                    // The box reaches 24 units to each side of the dot's left edge, from y 26 to
                    // 74; for slot 1 with 3 slots that is x 304 to 352.
                    Rectangle bounds = new Rectangle(startX + i * 56 - 24, startY - 24, 48, 48);
                    pageButtonBounds.add(bounds);
                }
            }
        }

        batch.end();
    }

    /**
     * Called once per shape pass. With filled false it draws outlines, white for unlocked levels
     * and gray for locked ones; with filled true it fills cells that have a record. Both calls
     * draw the selection corners and rebuild cellBounds.
     */
    private void drawLevelGrid(boolean filled) {
        final float cellSize = 60;
        final float cellPadding = 16;
        final float cellSpace = cellSize + cellPadding;

        float startX, startY;

        cellBounds.clear();
        // line width
        Gdx.gl.glLineWidth(5);

        int columns = getColumns();
        int rows = getRows();
        // With 8 columns, 3 rows and 76-unit spacing, startX = (656 - 532 - 60) / 2 = 32 and
        // startY = 374 - 111 + 30 = 293. The rows sit at y 293, 217 and 141, with the top row
        // first.
        startX = (656 - (columns - 1) * cellSpace - cellSize) / 2;
        startY = 374 - ((434 - (rows - 1) * cellSpace - cellSize) / 2) + 30;

        // Cell (i, j) shows level page * 24 + j * 8 + i. Slots past levelCount are skipped but
        // still advance currLevel.
        int currLevel = getPage() * getPageSize();

        for (int j = 0; j < rows; ++j) {
            for (int i = 0; i < columns; ++i) {
                if (currLevel < levelCount) {
                    float currX = startX + i * cellSpace;
                    float currY = startY - j * cellSpace;

                    if (currLevel == getSelected()) {
                        // Eight 22-unit segments form an L at each corner, 6 units outside the
                        // cell.
                        shapes.setColor(Color.WHITE);
                        //Outline
                        shapes.line(currX - 6, currY - 6, currX + 16, currY - 6);
                        shapes.line(currX - 6, currY - 6, currX - 6, currY + 16);
                        shapes.line(currX + cellSize - 16, currY - 6, currX + cellSize + 6, currY - 6);
                        shapes.line(currX + cellSize + 6, currY - 6, currX + cellSize + 6, currY + 16);
                        shapes.line(currX - 6, currY + cellSize + 6, currX + 16, currY + cellSize + 6);
                        shapes.line(currX - 6, currY + cellSize + 6, currX - 6, currY + cellSize - 16);
                        shapes.line(currX + cellSize - 16, currY + cellSize + 6, currX + cellSize + 6, currY + cellSize + 6);
                        shapes.line(currX + cellSize + 6, currY + cellSize + 6, currX + cellSize + 6, currY + cellSize - 16);
                    }

                    if (!filled) {
                        shapes.setColor((currLevel >= getLevelLimit()) ? Color.GRAY : Color.WHITE);
                        shapes.rect(currX, currY, cellSize, cellSize);
                    } else if (isLevelStarred(currLevel)) {
                        shapes.setColor(Color.GRAY);
                        shapes.rect(currX + 1, currY + 1, cellSize - 2, cellSize - 2);
                    }

                    // Unlocked levels are those below getLevelLimit, so they form a prefix of the
                    // page and cellBounds index i is level page * 24 + i, which handleTouch relies
                    // on.
                    if (currLevel < getLevelLimit()) {
                        Rectangle bounds = new Rectangle(currX, currY, cellSize, cellSize);
                        cellBounds.add(bounds);
                    }
                }

                ++currLevel;
            }
        }
    }

    /**
     * Returns the stars of the first record whose levelIndex matches, or -1 when the level has no
     * record; drawStars draws nothing for -1.
     */
    private int getLevelStars(int levelIndex) {
        for (int i = 0; i < records.size(); ++i) {
            LevelRecord record = records.get(i);
            if (record.levelIndex == levelIndex) {
                return record.stars;
            }
        }
        return -1;
    }

    /**
     * True for any record of the level, even one with 0 stars, so such a cell is still filled
     * gray.
     */
    private boolean isLevelStarred(int levelIndex) {
        for (int i = 0; i < records.size(); ++i) {
            if (records.get(i).levelIndex == levelIndex) {
                return true;
            }
        }
        return false;
    }

    private void setPage(int value) {
        page = value;
    }

    private void setSelected(int value) {
        selectedLevel = value;
    }

    private void drawLevelNumbers() {
        final float cellSize = 60;
        final float cellPadding = 16;
        final float cellSpace = cellSize + cellPadding;

        float startX, startY;

        int columns = getColumns();
        int rows = getRows();
        startX = (656 - (columns - 1) * cellSpace - cellSize) / 2;
        // Uses the same grid as drawLevelGrid but 6 units lower (287), and each label is then
        // raised by the cell size minus half a line height plus 7. Labels are 1-based, so level 0
        // shows "1", and locked levels are gray.
        startY = 374 - ((434 - (rows - 1) * cellSpace - cellSize) / 2) + 24;

        int currLevel = getPage() * getPageSize();

        for (int j = 0; j < rows; ++j) {
            for (int i = 0; i < columns; ++i) {
                if (currLevel < levelCount) {
                    float currX = startX + i * cellSpace;
                    float currY = startY - j * cellSpace;

                    font.setColor((currLevel >= getLevelLimit()) ? Color.GRAY : Color.WHITE);
                    font.draw(batch, Integer.toString(currLevel + 1),
                            currX,
                            currY + cellSize - font.getLineHeight() / 2 + 7,
                            cellSize, Align.center, false);
                }

                ++currLevel;
            }
        }
    }

    /**
     * While touchHeld is set, input is ignored until Gdx.input.isTouched() returns false. The call that
     * clears touchHeld also skips handleTouch.
     */
    private void handleTouchHold() {
        if (touchHeld) {
            if (Gdx.input.isTouched()) {
                return;
            }
            touchHeld = false;
        } else {
            handleTouch();
        }
    }

    /**
     * For each level with a record, draws three 24-unit stars side by side from x - 5, with their
     * bottom 10 units below the cell's bottom edge (6 plus 24 / 6). A record with 2 stars shows
     * two full stars and one empty, and any count above 3 shows three full.
     */
    private void drawStars() {
        final float cellSize = 60;
        final float cellPadding = 16;
        final float cellSpace = cellSize + cellPadding;
        final float starSize = 24;

        float startX, startY;

        int columns = getColumns();
        int rows = getRows();
        startX = (656 - (columns - 1) * cellSpace - cellSize) / 2;
        startY = 374 - ((434 - (rows - 1) * cellSpace - cellSize) / 2) + 30;

        int currLevel = getPage() * getPageSize();

        for (int j = 0; j < rows; ++j) {
            for (int i = 0; i < columns; ++i) {
                if (currLevel < levelCount) {
                    float currX = startX + i * cellSpace;
                    float currY = startY - j * cellSpace;

                    int stars = getLevelStars(currLevel);

                    if (stars >= 0) {
                        if (stars >= 1) {
                            batch.draw(starIcon, currX - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        } else {
                            batch.draw(starEmpty, currX - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        }

                        if (stars >= 2) {
                            batch.draw(starIcon, currX + starSize - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        } else {
                            batch.draw(starEmpty, currX + starSize - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        }

                        if (stars >= 3) {
                            batch.draw(starIcon, currX + starSize + starSize - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        } else {
                            batch.draw(starEmpty, currX + starSize + starSize - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        }
                    }
                }

                ++currLevel;
            }
        }
    }

    private void handleTouch() {
        if (Gdx.input.justTouched()) {
            final Vector3 touch = new Vector3();
            touch.set(Gdx.input.getX(), Gdx.input.getY(), 0);

            camera.unproject(touch);

            final Rectangle touchRegion = new Rectangle(touch.x, touch.y, 1, 1);

            // The three checks run on one touch in this order: cells, page buttons, bonus. A miss
            // on every cell clears the selection first, so touching a page button leaves nothing
            // selected, and a bonus hit overwrites that -1 with 65535.
            boolean touched = false;
            for (int i = 0; i < cellBounds.size(); ++i) {
                //Check if any of the regions have been hit
                if (Intersector.overlaps(touchRegion, cellBounds.get(i))) {
                    if (GameSettings.loadSound() != 0) {
                        clickSound.play(GameSettings.loadSound());
                    }
                    setSelected(getPageSize() * getPage() + i);
                    touched = true;
                }
            }
            if (!touched) {
                clearSelected();
            }

            for (int i = 0; i < pageButtonBounds.size(); ++i) {
                if (Intersector.overlaps(touchRegion, pageButtonBounds.get(i))) {
                    if (GameSettings.loadSound() != 0) {
                        clickSound.play(GameSettings.loadSound());
                    }
                    // The first page button is slot 1, but its list index 0 is the page number, so
                    // the new page shows from the next render on.
                    setPage(i);
                }
            }

            if (Intersector.overlaps(touchRegion, bonusBounds)) {
                if (GameSettings.loadSound() != 0) {
                    clickSound.play(GameSettings.loadSound());
                }
                // bonus button selection
                setSelected(65535);
            }
        }
    }

    private int getPageSize() {
        return getColumns() * getRows();
    }

    /**
     * Levels below this index are unlocked, three plus one per record; for example, 5 records
     * unlock levels 0 to 7.
     */
    private int getLevelLimit() {
        return records.size() + 3;
    }

    private int getColumns() {
        return 8;
    }

    private int getRows() {
        return 3;
    }

    private void loadClickSound() {
        clickSound = Gdx.audio.newSound(Gdx.files.internal("mp3/klik_menu.mp3"));
    }

    /**
     * Frees every renderer, font, sound and texture this object made, so nothing may be drawn with
     * it afterwards.
     */
    public void dispose() {
        batch.dispose();
        shapes.dispose();
        font.dispose();
        clickSound.dispose();

        sideImage1.dispose();
        sideImage2.dispose();
        sideImage3.dispose();
        starIcon.dispose();
        starEmpty.dispose();
        pointBig.dispose();
        pointSmall.dispose();
        pointDark.dispose();
    }

    /**
     * records is the list handed to GameSettings.loadRecords. getLevelLimit and the star drawing
     * read only this list.
     */
    public void loadRecords(int difficulty) {
        GameSettings.loadRecords(difficulty, records);
    }

    public void render() {
        // The shape passes come first (outline, then filled), and each also draws dots through the
        // batch pass inside layoutPageButtons. Touch handling follows, so it sees the boxes just
        // rebuilt. Numbers, stars and the side image are drawn last in one batch pass.
        shapes.begin(ShapeRenderer.ShapeType.Line);

        drawLevelGrid(false);
        layoutPageButtons(false);

        shapes.end();

        shapes.begin(ShapeRenderer.ShapeType.Filled);

        drawLevelGrid(true);
        layoutPageButtons(true);

        shapes.end();

        handleTouchHold();

        batch.begin();

        drawLevelNumbers();
        drawStars();

        // Side images 0 to 2 each draw one image at half its size, and any other value draws none.
        switch (getSideImage()) {
            case 0:
                batch.draw(sideImage1, 70, 0, sideImage1.getWidth() / 2, sideImage1.getHeight() / 2);
                break;

            case 1:
                batch.draw(sideImage2, 330, 0, sideImage2.getWidth() / 2, sideImage2.getHeight() / 2);
                break;

            case 2:
                // The left edge is 656 minus the half width, so the image's right edge meets x
                // 656.
                batch.draw(sideImage3, 656 - sideImage3.getWidth() / 2, 0, sideImage3.getWidth() / 2, sideImage3.getHeight() / 2);
                break;
        }

        batch.end();
    }

    public void setSideImage(int sideImage) {
        this.sideImage = sideImage;
    }

    public int getSideImage() {
        return sideImage;
    }

    public int getPage() {
        return page;
    }

    public int getSelected() {
        return selectedLevel;
    }

    public void clearSelected() {
        setSelected(-1);
    }

    /**
     * Records whether a touch is down now. If one is, handleTouchHold ignores input until it
     * lifts, so a touch already held at this call is not read as a tap.
     */
    public void updateTouchHeld() {
        touchHeld = Gdx.input.isTouched();
    }
}
