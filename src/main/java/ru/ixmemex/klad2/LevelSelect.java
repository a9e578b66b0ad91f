package ru.ixmemex.klad2;

import java.util.LinkedList;
import java.util.List;

/**
 * Level grid of 8 by 3 cells per page, with a row of page dots led by a bonus button, star ratings
 * under the cells and one of three images picked by view.
 */
public class LevelSelect {
    private com.badlogic.gdx.graphics.g2d.f batch;
    private com.badlogic.gdx.graphics.glutils.p shapes;

    private com.badlogic.gdx.graphics.g2d.b_2 font;
    private b.a.a.q.b_2 clickSound;

    private int levelCount;
    private int view;
    private int page;
    private int selectedLevel;
    private boolean touchHeld;

    private final b.a.a.t.m tile1;
    private final b.a.a.t.m tile2;
    private final b.a.a.t.m tile3;
    private final b.a.a.t.m starIcon;
    private final b.a.a.t.m starEmpty;
    private final b.a.a.t.m pointBig;
    private final b.a.a.t.m pointSmall;
    private final b.a.a.t.m pointDark;

    private List<com.badlogic.gdx.math.g> pageButtonBounds;
    private List<com.badlogic.gdx.math.g> cellBounds;
    private com.badlogic.gdx.math.g bonusBounds;

    private List<LevelRecord> stars;
    private b.a.a.t.j game;

    public LevelSelect(b.a.a.t.j game) {
        this.game = game;
        batch = new com.badlogic.gdx.graphics.g2d.f();
        batch.a(game.f);
        shapes = new com.badlogic.gdx.graphics.glutils.p();
        shapes.a(game.f);
        setView(0);
        font = GameSettings.createBoldFont();
        cellBounds = new LinkedList<>();
        pageButtonBounds = new LinkedList<>();
        stars = new LinkedList<>();
        bonusBounds = new com.badlogic.gdx.math.g();

        tile1 = new b.a.a.t.m("m1.png");
        tile2 = new b.a.a.t.m("m2.png");
        tile3 = new b.a.a.t.m("m3.png");
        starIcon = new b.a.a.t.m("star.png");
        starEmpty = new b.a.a.t.m("starnu.png");
        pointBig = new b.a.a.t.m("sellevpointbig.png");
        pointSmall = new b.a.a.t.m("sellevpoint.png");
        pointDark = new b.a.a.t.m("sellevpointdark.png");

        clearSelected();
        setPage(0);
        // The selection starts at index 1, not cleared.
        setSelected(1);
        loadClickSound();

        levelCount = new LevelMap(game).getLevelCount();
    }

    private void layoutPageButtons(boolean filled) {
        batch.b();
        float startX, startY;

        pageButtonBounds.clear();
        // Slot 0 is the bonus button and slots 1 and up are page buttons. For example, 30 levels
        // give (30 + 23) / 24 + 1 = 3 slots: the bonus button plus pages 0 and 1.
        int pages = ((levelCount + getPageSize() - 1) / getPageSize()) + 1;
        if (pages > 1) {
            // Integer arithmetic centres the row. With 3 slots, startX = (656 - 112 - 48) / 2 + 24
            // = 272.
            startX = (656 - (pages - 1) * 56 - 48) / 2 + 24;
            startY = 50;

            for (int i = 0; i < pages; ++i) {
                if (!filled) {
                    batch.a(pointSmall, startX + i * 56, startY, 24, 24);
                } else if (i - 1 == getPage()) {
                    batch.a(pointDark, startX + i * 56, startY, 24, 24);
                }

                if (i == 0) {
                    // i is 0 here, so the bonus bounds start at startX - 60.
                    bonusBounds.a(startX + i * 112 - 60, startY - 40, 80, 80);
                    batch.a(pointBig, startX + i * 112 - 10, startY - 8, 40, 40);
                } else if (i > 0) {
                    com.badlogic.gdx.math.g bounds = new com.badlogic.gdx.math.g(startX + i * 56 - 24, startY - 24, 48, 48);
                    // Index k of pageButtonBounds belongs to slot k + 1 and stands for page k,
                    // which is the value handleTouch passes to setPage.
                    pageButtonBounds.add(bounds);
                }
            }
        }

        batch.c();
    }

    private void drawLevelGrid(boolean filled) {
        final float cellSize = 60;
        final float cellPadding = 16;
        final float cellSpace = cellSize + cellPadding;

        float startX, startY;

        cellBounds.clear();
        // line width
        b.a.a.i.f.a(5);

        int columns = getColumns();
        int rows = getRows();
        // For 8 columns, startX = (656 - 7 * 76 - 60) / 2 = 32, and the top row sits at startY =
        // 374 - 111 + 30 = 293. Each further row is 76 lower.
        startX = (656 - (columns - 1) * cellSpace - cellSize) / 2;
        startY = 374 - ((434 - (rows - 1) * cellSpace - cellSize) / 2) + 30;

        // Index of the first level on this page. Page 1 starts at 24.
        int currLevel = getPage() * getPageSize();

        for (int j = 0; j < rows; ++j) {
            for (int i = 0; i < columns; ++i) {
                if (currLevel < levelCount) {
                    float currX = startX + i * cellSpace;
                    float currY = startY - j * cellSpace;

                    if (currLevel == getSelected()) {
                        shapes.a(b.a.a.t.b_2.e);
                        //Outline
                        shapes.b(currX - 6, currY - 6, currX + 16, currY - 6);
                        shapes.b(currX - 6, currY - 6, currX - 6, currY + 16);
                        shapes.b(currX + cellSize - 16, currY - 6, currX + cellSize + 6, currY - 6);
                        shapes.b(currX + cellSize + 6, currY - 6, currX + cellSize + 6, currY + 16);
                        shapes.b(currX - 6, currY + cellSize + 6, currX + 16, currY + cellSize + 6);
                        shapes.b(currX - 6, currY + cellSize + 6, currX - 6, currY + cellSize - 16);
                        shapes.b(currX + cellSize - 16, currY + cellSize + 6, currX + cellSize + 6, currY + cellSize + 6);
                        shapes.b(currX + cellSize + 6, currY + cellSize + 6, currX + cellSize + 6, currY + cellSize - 16);
                    }

                    if (!filled) {
                        // Levels at or beyond getLevelLimit are drawn in the other colour.
                        shapes.a((currLevel >= getLevelLimit()) ? b.a.a.t.b_2.g : b.a.a.t.b_2.e);
                        shapes.c(currX, currY, cellSize, cellSize);
                    } else if (isLevelStarred(currLevel)) {
                        shapes.a(b.a.a.t.b_2.g);
                        shapes.c(currX + 1, currY + 1, cellSize - 2, cellSize - 2);
                    }

                    // Only levels below the limit get bounds. The limit is a threshold and cells
                    // are visited in index order, so the open cells on a page are a prefix, and
                    // cellBounds index i is level page * 24 + i.
                    if (currLevel < getLevelLimit()) {
                        com.badlogic.gdx.math.g bounds = new com.badlogic.gdx.math.g(currX, currY, cellSize, cellSize);
                        cellBounds.add(bounds);
                    }
                }

                // currLevel advances for every grid position, so each cell's place stays tied to
                // its level index.
                ++currLevel;
            }
        }
    }

    private int getLevelStars(int levelIndex) {
        for (int i = 0; i < stars.size(); ++i) {
            LevelRecord record = stars.get(i);
            if (record.board == levelIndex) {
                return record.score;
            }
        }
        // -1 means the level has no record, and drawStars then draws nothing for it. With
        // duplicate records the first match wins.
        return -1;
    }

    private boolean isLevelStarred(int levelIndex) {
        for (int i = 0; i < stars.size(); ++i) {
            if (stars.get(i).board == levelIndex) {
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
        // Same layout as drawLevelGrid but 6 lower, so the top row's numbers are placed from 287.
        startY = 374 - ((434 - (rows - 1) * cellSpace - cellSize) / 2) + 24;

        int currLevel = getPage() * getPageSize();

        for (int j = 0; j < rows; ++j) {
            for (int i = 0; i < columns; ++i) {
                if (currLevel < levelCount) {
                    float currX = startX + i * cellSpace;
                    float currY = startY - j * cellSpace;

                    font.a((currLevel >= getLevelLimit()) ? b.a.a.t.b_2.g : b.a.a.t.b_2.e);
                    font.a(batch, Integer.toString(currLevel + 1),
                            currX,
                            currY + cellSize - font.p() / 2 + 7,
                            cellSize, 1, false);
                }

                ++currLevel;
            }
        }
    }

    /**
     * While touchHeld is set, input is ignored until b.a.a.i.d.b() returns false. The call that
     * clears touchHeld also skips handleTouch.
     */
    private void handleTouchHold() {
        if (touchHeld) {
            if (b.a.a.i.d.b()) {
                return;
            }
            touchHeld = false;
        } else {
            handleTouch();
        }
    }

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

                    // A record with 0 stars shows three empty stars, and 3 or more fills all
                    // three.
                    if (stars >= 0) {
                        if (stars >= 1) {
                            batch.a(starIcon, currX - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        } else {
                            batch.a(starEmpty, currX - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        }

                        if (stars >= 2) {
                            batch.a(starIcon, currX + starSize - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        } else {
                            batch.a(starEmpty, currX + starSize - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        }

                        if (stars >= 3) {
                            batch.a(starIcon, currX + starSize + starSize - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        } else {
                            batch.a(starEmpty, currX + starSize + starSize - 5, currY - 6 - starSize / 6,
                                    starSize, starSize);
                        }
                    }
                }

                ++currLevel;
            }
        }
    }

    private void handleTouch() {
        if (b.a.a.i.d.c()) {
            final com.badlogic.gdx.math.j touch = new com.badlogic.gdx.math.j();
            touch.c(b.a.a.i.d.d(), b.a.a.i.d.e(), 0);

            game.a(touch);

            final com.badlogic.gdx.math.g touchRegion = new com.badlogic.gdx.math.g(touch.a, touch.b, 1, 1);

            boolean touched = false;
            for (int i = 0; i < cellBounds.size(); ++i) {
                //Check if any of the regions have been hit
                if (com.badlogic.gdx.math.b_2.a(touchRegion, cellBounds.get(i))) {
                    if (GameSettings.loadSound() != 0) {
                        clickSound.a(GameSettings.loadSound());
                    }
                    // Relies on the prefix rule from drawLevelGrid to turn the bounds index back
                    // into a level index.
                    setSelected(getPageSize() * getPage() + i);
                    touched = true;
                }
            }
            // Clearing happens before the page and bonus checks. A touch on a page button
            // therefore leaves no level selected, and the bonus value set below is not
            // overwritten.
            if (!touched) {
                clearSelected();
            }

            for (int i = 0; i < pageButtonBounds.size(); ++i) {
                if (com.badlogic.gdx.math.b_2.a(touchRegion, pageButtonBounds.get(i))) {
                    if (GameSettings.loadSound() != 0) {
                        clickSound.a(GameSettings.loadSound());
                    }
                    // i is the page index itself, because pageButtonBounds skips the bonus slot.
                    setPage(i);
                }
            }

            if (com.badlogic.gdx.math.b_2.a(touchRegion, bonusBounds)) {
                if (GameSettings.loadSound() != 0) {
                    clickSound.a(GameSettings.loadSound());
                }
                // bonus button selection
                setSelected(65535);
            }
        }
    }

    private int getPageSize() {
        return getColumns() * getRows();
    }

    private int getLevelLimit() {
        // Three levels beyond the number of star records are open. For example, 5 records open
        // indices 0 to 7.
        return stars.size() + 3;
    }

    private int getColumns() {
        return 8;
    }

    private int getRows() {
        return 3;
    }

    private void loadClickSound() {
        clickSound = b.a.a.i.c.a(b.a.a.i.e.a("mp3/klik_menu.mp3"));
    }

    public void dispose() {
        batch.a();
        shapes.a();
        font.a();
        clickSound.a();

        tile1.a();
        tile2.a();
        tile3.a();
        starIcon.a();
        starEmpty.a();
        pointBig.a();
        pointSmall.a();
        pointDark.a();
    }

    /**
     * stars is the list handed to GameSettings.loadRecords. getLevelLimit and the star drawing
     * read only this list.
     */
    public void recordStars(int selectedLevel) {
        GameSettings.loadRecords(selectedLevel, stars);
    }

    public void render() {
        // Both passes rebuild cellBounds and pageButtonBounds, and touches are handled only after
        // them, so a touch is tested against this frame's bounds for the current page.
        shapes.a(com.badlogic.gdx.graphics.glutils.p.a_2.Line);

        drawLevelGrid(false);
        layoutPageButtons(false);

        shapes.p();

        shapes.a(com.badlogic.gdx.graphics.glutils.p.a_2.Filled);

        drawLevelGrid(true);
        layoutPageButtons(true);

        shapes.p();

        handleTouchHold();

        batch.b();

        drawLevelNumbers();
        drawStars();

        // Views 0 to 2 each draw one image at half its size, and any other view draws none.
        switch (getView()) {
            case 0:
                batch.a(tile1, 70, 0, tile1.u() / 2, tile1.s() / 2);
                break;

            case 1:
                batch.a(tile2, 330, 0, tile2.u() / 2, tile2.s() / 2);
                break;

            case 2:
                batch.a(tile3, 656 - tile3.u() / 2, 0, tile3.u() / 2, tile3.s() / 2);
                break;
        }

        batch.c();
    }

    public void setView(int viewValue) {
        view = viewValue;
    }

    public int getView() {
        return view;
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
     * While the value read here is true, handleTouchHold ignores input until it reads false.
     */
    public void updateTouchHeld() {
        touchHeld = b.a.a.i.d.b();
    }
}
