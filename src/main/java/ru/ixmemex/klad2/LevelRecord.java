/*
 * Holds one saved result as three public ints and turns it into a comma-separated row and back.
 */
package ru.ixmemex.klad2;

/**
 * One row of the records string: the level index, the difficulty it was played at and the stars
 * scored. toString writes the row without '#', and the String constructor reads it back.
 */
public class LevelRecord {
    public int levelIndex;
    public int difficulty;
    public int stars;

    public LevelRecord(int levelIndex, int difficulty, int stars) {
        this.levelIndex = levelIndex;
        this.difficulty = difficulty;
        this.stars = stars;
    }

    /**
     * Row "5,0,2" gives level 5, difficulty 0 and 2 stars; fewer than three fields throws, and any
     * fields after the third are ignored.
     */
    public LevelRecord(String row) {
        String[] fields = row.split(",");
        levelIndex = Integer.parseInt(fields[0]);
        difficulty = Integer.parseInt(fields[1]);
        stars = Integer.parseInt(fields[2]);
    }

    @Override
    public String toString() {
        return levelIndex + "," + difficulty + "," + stars;
    }
}
