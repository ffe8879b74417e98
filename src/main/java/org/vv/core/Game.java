/*
 * Search bookkeeping for one solve: a FIFO queue of states, the seen hashes, the box block's index
 * and the collected moves.
 */
package org.vv.core;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class Game {
  public Queue<GameState> states;
  public HashMap<Integer, Boolean> zhash;
  public int caoIdx;
  public Result result;
  
  public Game() {
    caoIdx = 0;
    states = new LinkedList<GameState>();
    zhash = new HashMap<Integer, Boolean>();
    result = new Result();
  }
}
