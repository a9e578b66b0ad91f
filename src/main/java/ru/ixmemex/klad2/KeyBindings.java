package ru.ixmemex.klad2;

/**
 * One grid cell as a character sees it: its column and row, its tile and the tiles of six
 * neighbouring cells. LevelMap.CELL_EMPTY is the tile of a cell not read yet.
 */
public class KeyBindings {
    private char left;
    private char belowLeft;
    private char belowRight;
    private char right;
    private char above;
    private char below;
    private char tile;
    private int column;
    private int row;
    
    /**
     * A new instance starts as a cell not read yet, because reset() runs here.
     */
    public KeyBindings(){
        reset();
    }
    
    /**
     * Returns every tile to CELL_EMPTY and column and row to 0, giving the same state as a fresh
     * instance.
     */
    public void reset(){
        setTile(LevelMap.CELL_EMPTY);
        setLeft(LevelMap.CELL_EMPTY);
        setBelowLeft(LevelMap.CELL_EMPTY);
        setBelowRight(LevelMap.CELL_EMPTY);
        setRight(LevelMap.CELL_EMPTY);
        setAbove(LevelMap.CELL_EMPTY);
        setBelow(LevelMap.CELL_EMPTY);
        setColumn(0);
        setRow(0);
    }

    public void setBelow(char below) {
        this.below = below;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public char getBelow() {
        return below;
    }

    public void setLeft(char left) {
        this.left = left;
    }

    public void setRow(int row) {
        this.row = row;
    }
    
    
    public char getLeft() {
        return left;
    }

    public void setBelowLeft(char belowLeft) {
        this.belowLeft = belowLeft;
    }

    public char getBelowLeft() {
        return belowLeft;
    }

    public void setRight(char right) {
        this.right = right;
    }

    public int getColumn() {
        return column;
    }

    public void setBelowRight(char belowRight) {
        this.belowRight = belowRight;
    }

    public char getRight() {
        return right;
    }

    public void setTile(char tile) {
        this.tile = tile;
    }

    public char getBelowRight() {
        return belowRight;
    }

    public void setAbove(char above) {
        this.above = above;
    }

    public char getTile() {
        return tile;
    }

    public int getRow() {
        return row;
    }

    public char getAbove() {
        return above;
    }
}
