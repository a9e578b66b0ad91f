package ru.ixmemex.klad2;

/**
 * Holds one control assignment: seven key characters plus a pointer id and a press count.
 * LevelMap.CELL_EMPTY is used here as the "no key bound" marker.
 */
public class KeyBindings {
    private char leftKey;
    private char rightKey;
    private char upKey;
    private char downKey;
    private char fireKey;
    private char jumpKey;
    private char actionKey;
    private int pointerId;
    private int pressCount;
    
    /**
     * A new instance starts fully unbound because reset() runs here.
     */
    public KeyBindings(){
        reset();
    }
    
    /**
     * Returns every key to CELL_EMPTY and both counters to 0, giving the same state as a fresh
     * instance.
     */
    public void reset(){
        setActionKey(LevelMap.CELL_EMPTY);
        setLeftKey(LevelMap.CELL_EMPTY);
        setRightKey(LevelMap.CELL_EMPTY);
        setUpKey(LevelMap.CELL_EMPTY);
        setDownKey(LevelMap.CELL_EMPTY);
        setFireKey(LevelMap.CELL_EMPTY);
        setJumpKey(LevelMap.CELL_EMPTY);
        setPointerId(0);
        setPressCount(0);
    }

    public void setJumpKey(char jumpKey) {
        this.jumpKey = jumpKey;
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    public char getJumpKey() {
        return jumpKey;
    }

    public void setLeftKey(char leftKey) {
        this.leftKey = leftKey;
    }

    public void setPressCount(int pressCount) {
        this.pressCount = pressCount;
    }
    
    
    public char getLeftKey() {
        return leftKey;
    }

    public void setRightKey(char rightKey) {
        this.rightKey = rightKey;
    }

    public char getRightKey() {
        return rightKey;
    }

    public void setDownKey(char downKey) {
        this.downKey = downKey;
    }

    public int getPointerId() {
        return pointerId;
    }

    public void setUpKey(char upKey) {
        this.upKey = upKey;
    }

    public char getDownKey() {
        return downKey;
    }

    public void setActionKey(char actionKey) {
        this.actionKey = actionKey;
    }

    public char getUpKey() {
        return upKey;
    }

    public void setFireKey(char fireKey) {
        this.fireKey = fireKey;
    }

    public char getActionKey() {
        return actionKey;
    }

    public int getPressCount() {
        return pressCount;
    }

    public char getFireKey() {
        return fireKey;
    }
}
