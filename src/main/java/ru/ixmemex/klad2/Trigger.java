/*
 * Abstract callback whose execute() bodies read the public cell, value and position fields.
 */
package ru.ixmemex.klad2;

public abstract class Trigger {
	public abstract void execute();
	public KeyBindings cell;
	public int value;
	public int column, row;
	public char tile;
}
