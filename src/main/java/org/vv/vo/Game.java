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
	private int setpCount;
	private int[] steps;
	private boolean custom;

	public Game() {
	}

	public Game(String id, String name, Piece[] pieces, String thumbImgName, int setpCount, int[] steps, boolean custom) {
		this.id = id;
		this.name = name;
		this.pieces = pieces;
		this.thumbImgName = thumbImgName;
		this.setpCount = setpCount;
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

	public int getSetpCount() {
		return setpCount;
	}

	public void setSetpCount(int setpCount) {
		this.setpCount = setpCount;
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
