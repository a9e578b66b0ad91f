/*
 * Holds one level as a 41-column by 31-row grid of tile characters and draws it with a
 * SpriteBatch. loadLevel cuts the level's bytes out of data/levels.txt, drops hazards by
 * difficulty, counts treasures and finds the occupied bounds. columnX and rowY turn grid positions
 * into screen coordinates from those bounds, and drawLevel and the snap methods use the same
 * mapping. The constructor loads every texture, so dispose must be called once the map is no
 * longer drawn.
 */
package ru.ixmemex.klad2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class LevelMap {
    /**
     * Tile codes are compared after uppercasing, so lowercase letters in level data or passed to
     * setCell match the letter codes.
     */
    public static char CELL_EMPTY = '0';
    public static char CELL_WALL = '1';
    public static char CELL_WALL_PUNCHED = '2';
    public static char CELL_BRIDGE = '3';
    public static char CELL_STAIRS = '4';
    public static char CELL_TREASURE = '5';
    public static char CELL_TREASURE_ALT = '6';
    public static char CELL_KEY = 'P';
    public static char CELL_DOOR = '7';
    public static char CELL_DOOR_CLOSED_ALT = 'R';
    public static char CELL_DOOR_OPEN = '8';
    public static char CELL_WATER_TOP = '9';
    public static char CELL_WATER_BOTTOM = 'A';
    public static char CELL_HECK_1 = 'B';
    public static char CELL_HECK_2 = 'C';
    public static char CELL_EXIT = 'D';
    public static char CELL_EMPTINESS = 'E';
    public static char CELL_WALL_PUNCHED_1 = 'G';
    public static char CELL_WALL_PUNCHED_2 = 'H';
    public static char CELL_WALL_PUNCHED_3 = 'I';
    public static char CELL_WALL_PUNCHED_4 = 'J';
    public static char CELL_WALL_PUNCHED_5 = 'K';
    public static char CELL_WALL_PUNCHED_6 = 'L';
    public static char CELL_WALL_PUNCHED_7 = 'M';
    public static char CELL_WALL_PUNCHED_8 = 'N';
    public static char CELL_WALL_PUNCHED_9 = 'O';
    
    int levelNumber;
    int difficulty;
    
    /**
     * Row-major, 1271 characters once loaded: cell (column, row) is at index column + 41*row. It
     * is null before the first loadLevel, and getCell treats that as an all-empty map.
     */
    private String currentMap;
    /**
     * Filled together with currentMap at load; setCell changes only currentMap, so this keeps the
     * layout as loaded.
     */
    private String originalMap;
    private boolean doorsOpenable;
    /**
     * Set by loadLevel from the first and last non-empty columns of row 15 and the first non-empty
     * row of firstColumn; they centre and offset the drawn grid.
     */
    private int firstColumn;
    private int lastColumn;
    private int firstRow;
    
    private float opacity;
    /**
     * 0 shifts every column 16 pixels left in columnX; other values add no shift.
     */
    private int controlMode;
    
    SpriteBatch batch = new SpriteBatch();
    private Texture wallImpenetrable;
    private Texture wallPunched;
    private Texture wallPunched1;
    private Texture wallPunched2;
    private Texture wallPunched3;
    private Texture wallPunched4;
    private Texture wallPunched5;
    private Texture wallPunched6;
    private Texture wallPunched7;
    private Texture wallPunched8;
    private Texture wallPunched9;
    private Texture bridge;
    private Texture stairs;
    private Texture treasure;
    private Texture key;
    private Texture doorClosed;
    private Texture doorClosedAlt;
    private Texture doorClosedCanOpen;
    private Texture doorOpen;
    private Texture waterTop;
    private Texture waterBottom;
    private Texture emptiness;
    private Texture exit;
    private Texture heck1;
    private Texture heck2;
    
    private int treasureCount;

    public LevelMap(OrthographicCamera camera) {
        batch.setProjectionMatrix( camera.combined ); //set to visible size of screen
        this.setControlMode( 0 );
        
        wallImpenetrable = new Texture("wall_impenetrable.bmp");
        wallPunched = new Texture("wall_punched.bmp");
        wallPunched1 = new Texture("wall_punched_1.png");
        wallPunched2 = new Texture("wall_punched_2.png");
        wallPunched3 = new Texture("wall_punched_3.png");
        wallPunched4 = new Texture("wall_punched_4.png");
        wallPunched5 = new Texture("wall_punched_5.png");
        wallPunched6 = new Texture("wall_punched_6.png");
        wallPunched7 = new Texture("wall_punched_7.png");
        wallPunched8 = new Texture("wall_punched_8.png");
        wallPunched9 = new Texture("wall_punched_9.png");
        bridge = new Texture("bridge.png");
        stairs = new Texture("stairs.png");
        treasure = new Texture("treasure.png");
        key = new Texture("key.png");
        doorClosed = new Texture("door_close.png");
        doorClosedAlt = new Texture("door_close.png");
        doorClosedCanOpen = new Texture("door_close_can_open.png");
        doorOpen = new Texture("door_open.png");
        waterTop = new Texture("water_top.png");
        waterBottom = new Texture("water_bottom.bmp");
        emptiness = new Texture("emptiness.bmp");
        exit = new Texture("exit.bmp");
        heck1 = new Texture("heck_1.bmp");
        heck2 = new Texture("heck_2.bmp");
        
        treasureCount = 0;
        
        //tiles are drawn with this alpha
        this.setOpacity(0.5f);
    }

    /**
     * Picks the texture for a tile code by testing each constant in turn, and also sets the batch
     * alpha through applyTint; that tint stays on the batch for the draw that follows. Both
     * treasure codes share one image, and any unlisted code falls back to the emptiness texture.
     */
    private Texture tileTextureFor(char map_char, Batch batch) {
        final Texture result;
        
        if( map_char == LevelMap.CELL_WALL ) result = wallImpenetrable; else
            if( map_char == LevelMap.CELL_WALL_PUNCHED ) result = wallPunched; else 
                if( map_char == LevelMap.CELL_WALL_PUNCHED_1 ) result = wallPunched1; else 
                    if( map_char == LevelMap.CELL_WALL_PUNCHED_2 ) result = wallPunched2; else 
                        if( map_char == LevelMap.CELL_WALL_PUNCHED_3 ) result = wallPunched3; else 
                            if( map_char == LevelMap.CELL_WALL_PUNCHED_4 ) result = wallPunched4; else 
                                if( map_char == LevelMap.CELL_WALL_PUNCHED_5 ) result = wallPunched5; else 
                                    if( map_char == LevelMap.CELL_WALL_PUNCHED_6 ) result = wallPunched6; else 
                                        if( map_char == LevelMap.CELL_WALL_PUNCHED_7 ) result = wallPunched7; else 
                                            if( map_char == LevelMap.CELL_WALL_PUNCHED_8 ) result = wallPunched8; else
                                                if( map_char == LevelMap.CELL_WALL_PUNCHED_9 ) result = wallPunched9; else
                                                    if( map_char == LevelMap.CELL_BRIDGE ) result = bridge; else 
                                                        if( map_char == LevelMap.CELL_STAIRS ) result = stairs; else 
                                                            if( map_char == LevelMap.CELL_TREASURE || map_char == LevelMap.CELL_TREASURE_ALT ) result = treasure; else 
                                                                if( map_char == LevelMap.CELL_KEY ) result = key; else 
                                                                    if( map_char == LevelMap.CELL_DOOR_CLOSED_ALT ) result = doorClosedAlt; else 
                                                                        if( map_char == LevelMap.CELL_DOOR ) { 
                                                                            // The same door code shows a different image once
                                                                            // setDoorsOpenable(true) has been called; the grid
                                                                            // itself is unchanged.
                                                                            if(doorsOpenable) result = doorClosedCanOpen; else result = doorClosed; 
                                                                        } else 
                                                                            if( map_char == LevelMap.CELL_DOOR_OPEN ) result = doorOpen; else 
                                                                                if( map_char == LevelMap.CELL_WATER_TOP ) result = waterTop; else 
                                                                                    if( map_char == LevelMap.CELL_WATER_BOTTOM ) result = waterBottom; else 
                                                                                        if( map_char == LevelMap.CELL_HECK_1 ) result = heck1; else 
                                                                                            if( map_char == LevelMap.CELL_HECK_2 ) result = heck2; else 
                                                                                                if( map_char == LevelMap.CELL_EXIT ) result = exit; else 
                                                                                                    result = emptiness;
        
        applyTint(result, batch);
        return result;
    }

    /**
     * Keeps the first three components of the batch's current value and replaces the fourth with
     * opacity.
     */
    private Texture applyTint(Texture result, Batch batch) {
        //set opacity
        final Color c1 = batch.getColor();
        batch.setColor(c1.r, c1.g, c1.b, opacity);
        return result;
    }
    
    /**
     * Reads the whole file on every call; each level is a block of 41*31 = 1271 bytes, one byte
     * per cell, with no separators.
     */
    private byte[] readLevelData() {
        return Gdx.files.internal("data/levels.txt").readBytes();
    }

    /**
     * Centres the used span of columns by taking half its pixel width from 328. Example:
     * firstColumn 2 and lastColumn 30 span 28 columns, so 328 - 28*16/2 = 104.
     */
    private float computeOriginX() {
        return 328.0F - (this.getLastColumn() - this.getFirstColumn()) * 16.0F / 2.0F;
    }
    
    /**
     * Returns the x of the first column lying strictly within 0.2 of currentX, pulling a nearly
     * aligned position exactly onto it; otherwise currentX comes back unchanged. Example: with
     * column 5 at 136, 136.15 becomes 136 and 136.3 stays.
     */
    public float snapX(final float currentX) {
        for (int c = 0; c < 41; c++) {
            float targetX = columnX(c);
            if (Float.compare((float) (targetX - 0.2), currentX) == -1
                    && Float.compare(currentX, (float) (targetX + 0.2)) == -1
                    ) {
                return targetX;
            }
        }
        return currentX;
    }
    
    /**
     * Each column is 16 pixels wide, and controlMode 0 (the constructor default) shifts everything
     * 16 left. Example: origin 40, firstColumn 2, controlMode 0 puts column 2 at 24.
     */
    public float columnX(int c) {
        float offset = 0;
        if( this.getControlMode()==0)
            offset = 16;
        // With origin 104, firstColumn 2 and controlMode 0, column 5 lands at 80 - 32 + 104 - 16 =
        // 136.
        return c * 16 - this.getFirstColumn() * 16 + computeOriginX()- offset;
    }
    
    /**
     * Frees the batch and every texture the constructor loaded; the map cannot draw afterwards.
     */
    public void dispose() {
        batch.dispose();
        wallImpenetrable.dispose();
        wallPunched.dispose();
        wallPunched1.dispose();
        wallPunched2.dispose();
        wallPunched3.dispose();
        wallPunched4.dispose();
        wallPunched5.dispose();
        wallPunched6.dispose();
        wallPunched7.dispose();
        wallPunched8.dispose();
        wallPunched9.dispose();
        bridge.dispose();
        stairs.dispose();
        treasure.dispose();
        key.dispose();
        doorClosed.dispose();
        doorClosedAlt.dispose();
        doorClosedCanOpen.dispose();
        doorOpen.dispose();
        waterTop.dispose();
        waterBottom.dispose();
        emptiness.dispose();
        exit.dispose();
        heck1.dispose();
        heck2.dispose();
    }
    
    /**
     * Replaces the grid with level levelNo, which must be below getLevelCount() or the byte reads
     * run past the array. Maps, treasure count and bounds are rebuilt; doorsOpenable and opacity
     * keep their values.
     */
    public void loadLevel(int levelNo, int difficulty){
        this.levelNumber = levelNo;
        this.difficulty = difficulty;
        byte[] levels = readLevelData();
        
        // Example: level 2 covers bytes 2542 up to, not including, 3813.
        int START = levelNo * 41 * 31;
        int FINISH = START + 41*31;
        
        currentMap = "";
        originalMap = "";
        treasureCount = 0;

        for(int i = START; i < FINISH; i++)
        {
            char c = (char) levels[i];
            
            c = Character.toUpperCase( c );
            
            // Difficulty 1 drops CELL_HECK_2; difficulty 2 or more drops both hazard kinds, each
            // becoming an empty cell. Uppercasing first lets lowercase bytes match too.
            if( c==LevelMap.CELL_HECK_2 && difficulty > 0 )
                c = LevelMap.CELL_EMPTY;
            if( c==LevelMap.CELL_HECK_1 && difficulty > 1 )
                c = LevelMap.CELL_EMPTY;
            
            if( c == LevelMap.CELL_TREASURE || c == LevelMap.CELL_TREASURE_ALT)
                treasureCount++;
            
            // Spaces are kept here as they are and read as empty by getCell.
            currentMap+= c;
            originalMap+= c;
        }
        
        // Row 15 is scanned from each side for the outer non-empty columns; if that row is
        // entirely empty both stay 0.
        firstColumn = 0;
        for(int i=0; i < 41; i++){
            if( getCell(i, 15) != LevelMap.CELL_EMPTY ){
                firstColumn = i;
                break;
            }
        }

        lastColumn = 0;
        for(int i=40; i >= 0; i--){
            if( getCell(i, 15) != LevelMap.CELL_EMPTY ){
                lastColumn = i;
                break;
            }
        }
        
        // Topmost non-empty cell of firstColumn, or 0 if that column is empty; rowY always places
        // this row at y 406.
        firstRow = 0;
        for(int i=0; i < 31; i++){
            if( getCell(firstColumn, i) != LevelMap.CELL_EMPTY ){
                firstRow = i;
                break;
            }
        }

        for(int i=30; i >= 0; i--){
            if( getCell(lastColumn, i) != LevelMap.CELL_EMPTY ){
                break;
            }
        }
    }
    
    /**
     * Writes one cell, uppercased; loadLevel must have run first, and an index past the 1271
     * characters makes setCharAt throw StringIndexOutOfBoundsException. Each call copies the whole
     * grid.
     */
    public void setCell(int column, int row, char chr){
        StringBuilder sb = new StringBuilder(currentMap);
        sb.setCharAt(column+41*row, Character.toUpperCase(chr));
        currentMap = sb.toString();
    }
    
    public void setDoorsOpenable(boolean canDoorsBeOpened){
        this.doorsOpenable = canDoorsBeOpened;
    }

    /**
     * Reads the live grid, uppercased, with spaces read as CELL_EMPTY. Any position outside 41x31
     * reads as CELL_WALL ('1'), so callers see the outside as wall.
     */
    public char getCell(int column, int row) {
        if( this.currentMap==null)
            return Character.toUpperCase( LevelMap.CELL_EMPTY );
        
        if( column < 0 || row < 0 || column >= 41 || row >= 31 )
            return '1';
        
        char positionNow = this.currentMap.charAt(41*row + column);
        
        if( positionNow == ' ' )
            positionNow = LevelMap.CELL_EMPTY;
        
        positionNow = Character.toUpperCase(positionNow);
        return positionNow;
    }

    /**
     * Same snapping as snapX over the 31 rows. Example: with firstRow 3, row 4 is at 392, so 391.9
     * snaps to 392.
     */
    public float snapY(float currentY) {
        for (int r = 0; r < 31; r++) {
            float targetY = rowY(r);
            if (Float.compare((float) (targetY - 0.2), currentY) == -1
                    && Float.compare(currentY, (float) (targetY + 0.2)) == -1
                    ) {
                return targetY;
            }
        }
        return currentY;
    }

    /**
     * Rows are 14 pixels tall and y falls as the row number grows. Example: firstRow 3 puts row 3
     * at 406 and row 0 at 448.
     */
    public float rowY(int r) {
        return 406 - r * 14 + this.getFirstRow() * 14;
    }

    /**
     * Draws every non-empty cell in one batch pass; CELL_EMPTY and CELL_EMPTINESS are skipped, so
     * the emptiness texture appears only for unlisted codes.
     */
    public void drawLevel() {
        Texture texture;
        
        batch.begin();
        // Stepping 16 across and 14 down from cell (0,0) gives the same positions as columnX(c)
        // and rowY(r) for every cell.
        float rowy = rowY(0);
        
        for(int r=0;r<31;r++) {
            float colx = columnX(0);
            for(int c=0; c<41;c++) {
                
                char cell = getCell(c, r);
                if( cell != LevelMap.CELL_EMPTY && cell != LevelMap.CELL_EMPTINESS )
                {
                    // A tile is drawn only if its right edge stays left of 656 and its top edge
                    // below 434; nothing limits the left or bottom side.
                    if( colx + 16 < 656 && rowy + 14 < 434 )
                    {
                        texture = tileTextureFor( cell, batch );
                        batch.draw( texture , colx , rowy );
                    }
                }
                colx+=16;
            }
            rowy-=14;
        }
        batch.end();
    }

    public int getControlMode() {
        return this.controlMode;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setControlMode(int controlMode) {
        this.controlMode = controlMode;
    }

    /**
     * Counts whole levels; integer division drops a trailing partial block. Example: 12710 bytes
     * give 10 levels.
     */
    public int getLevelCount() {
        byte[] levels = this.readLevelData();
        return levels.length / (41*31);
    }

    public int getDifficulty() {
        return this.difficulty;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public int getLastColumn() {
        return lastColumn;
    }

    public int getFirstRow() {
        return firstRow;
    }
    
    public int getLevelNumber() {
        return this.levelNumber;
    }

    public float getFirstColumnX() {
        return columnX(this.getFirstColumn());
    }

    public float getFirstRowY() {
        return rowY(this.getFirstRow());
    }

    public int getTreasureCount() {
        return this.treasureCount;
    }
}
