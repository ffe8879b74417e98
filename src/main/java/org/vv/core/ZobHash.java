/*
 * Holds a board hash as an int array, unset until assigned.
 */
package org.vv.core;

/**
 * 棋盘哈希
 */
public class ZobHash {
	public int[] value = null;
}
