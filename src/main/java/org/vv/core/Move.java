/*
 * One move, holding a block index, a direction index and a step; clone gives the field-by-field
 * copy that copyGameState uses.
 */
package org.vv.core;

public class Move implements Cloneable {
  public int step;
  public int blockIdx;
  public int dirIdx;
  public Move() {
    blockIdx = 0;
    dirIdx = 0;
  }
  
  public String toString() {
    return blockIdx + ", " + dirIdx;
  }

  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
