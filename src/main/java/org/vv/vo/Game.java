/*
 * A level: its pieces, a thumbnail file name, a solution kept as steps with its count, and whether
 * the player built it. The arrays are stored and returned as passed, with no copy, so a caller
 * that moves the returned pieces changes this Game's own pieces.
 */
package org.vv.vo;

import java.io.Serializable;

/**
 * 關卡
 */
public class Game implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private Piece[] pieces;
	private String thumbImgName;
	private int stepCount;
	/**
	 * Pairs of (piece index, direction code), so stepCount should equal half its length; the tests
	 * check exactly that.
	 */
	private int[] steps;
	private boolean custom;

	public Game() {
	}

	public Game(String id, String name, Piece[] pieces, String thumbImgName, int stepCount, int[] steps, boolean custom) {
		this.id = id;
		this.name = name;
		this.pieces = pieces;
		this.thumbImgName = thumbImgName;
		this.stepCount = stepCount;
		this.steps = steps;
		this.custom = custom;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Piece[] getPieces() {
		return pieces;
	}

	public void setPieces(Piece[] pieces) {
		this.pieces = pieces;
	}

	public String getThumbImgName() {
		return thumbImgName;
	}

	public void setThumbImgName(String thumbImgName) {
		this.thumbImgName = thumbImgName;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public int[] getSteps() {
		return steps;
	}

	public void setSteps(int[] steps) {
		this.steps = steps;
	}

	public boolean isCustom() {
		return custom;
	}
}
