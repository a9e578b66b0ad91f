/*
 * A mutable grid position with a countdown that FlameEmitter decrements each update.
 */
package ru.ixmemex.klad2;

public class Flame {
	public int row;
	public int column;
	public int lifetime;
}
