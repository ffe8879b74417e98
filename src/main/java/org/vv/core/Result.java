/*
 * Holds a solver run's time text and its moves, empty by default.
 */
package org.vv.core;

/**
 * 结果
 */
public class Result {
	public String time = null;
	public Move[] moves = new Move[]{};
}
