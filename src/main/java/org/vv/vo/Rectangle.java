package org.vv.vo;

/**
 * 棋子的像素範圍
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	/**
	 * x and y are the top-left corner. The right edge x + width and the bottom edge y + height are
	 * exclusive.
	 */
	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * True only when the two boxes share some area; boxes that just touch do not intersect.
	 */
	public boolean intersects(Rectangle r) {
		return x < r.x + r.width && r.x < x + width && y < r.y + r.height && r.y < y + height;
	}
}
