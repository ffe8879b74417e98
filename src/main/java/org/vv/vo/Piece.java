/*
 * One block on the 4x5 board: its grid cell and size in cells in the area fields, its pixel box in
 * rectangle, an optional Bitmap, and four side flags. Sorting orders pieces by who.
 */
package org.vv.vo;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 棋子
 */
public class Piece implements Serializable, Comparable<Piece> {
	private static final long serialVersionUID = 1L;

	public int who;
	public int type;
	public String name;
	public String img;
	public int areaX;
	public int areaY;
	public int areaW;
	public int areaH;
	public int offsetX;
	public int offsetY;
	public Rectangle rectangle;
	public Bitmap bitmap;
	public boolean isTopCrash;
	public boolean isBottomCrash;
	public boolean isLeftCrash;
	public boolean isRightCrash;
	private boolean used;

	public Piece() {
	}

	public Piece(String name, String img, int who) {
		this.name = name;
		this.img = img;
		this.who = who;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	@Override
	public int compareTo(Piece o) {
		// Integer.compare gives the order without the overflow that who - o.who can hit.
		return Integer.compare(who, o.who);
	}
}
