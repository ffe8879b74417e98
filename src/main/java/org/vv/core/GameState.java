/*
 * One search node: framed board, Zobrist hash and mirror hash, block positions, the move and step
 * that produced it, and a link to its parent.
 */
package org.vv.core;

import java.util.ArrayList;

public class GameState {
  public int[][] board;
  public int hash;
  public int hashMirror;
  public ArrayList<Block> blocks;
  public Move move;
  public int step;
  private GameState parent;
  
  public GameState() {
    blocks = new ArrayList<Block>();
    move = new Move();
    step = 0;
  }
  
  public GameState getParent() {
    return parent;
  }
  
  public void setParent(GameState parent) {
    this.parent = parent;
  }
}
