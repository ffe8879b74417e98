/*
 * Holds an int array in its public value field.
 */
package org.vv.core;

public class Key {
  public int[] value;
}
