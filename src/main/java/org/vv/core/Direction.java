package org.vv.core;

/**
 * 移动方向：一步的列偏移 x 与行偏移 y
 */
public class Direction {
	public int x;
	public int y;

	/**
	 * One step is x columns across and y rows down, kept as given with no range check.
	 */
	public Direction(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
