package org.vv.core;

public class Block {
	/**
	 * Used by Core as 1 to 4; also the Zobrist value index.
	 */
	public int type;       /* block type (and thus block size) */
	public int[] position = new int[2]; /* block position */
	/**
	 * Zero-based game cell of the top-left corner; Core fills these from position.
	 */
	public int row;
  public int col;
	
	public Block() {
		
	}
	
	public Block(int type, int[] position) {
	  this.type = type;
	  this.position = position;
	}
}
