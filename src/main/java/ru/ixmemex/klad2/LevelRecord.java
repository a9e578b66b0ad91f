package ru.ixmemex.klad2;

/**
 * One row of the records string: the board (level index), the difficulty it was played at and the
 * stars scored. toString writes the row without '#', and the String constructor reads it back.
 */
public class LevelRecord {
    public int board;
    public int level;
    public int score;

    public LevelRecord(int board, int level, int score) {
        this.board = board;
        this.level = level;
        this.score = score;
    }

    public LevelRecord(String row) {
        String[] fields = row.split(",");
        board = Integer.parseInt(fields[0]);
        level = Integer.parseInt(fields[1]);
        score = Integer.parseInt(fields[2]);
    }

    @Override
    public String toString() {
        return board + "," + level + "," + score;
    }
}
