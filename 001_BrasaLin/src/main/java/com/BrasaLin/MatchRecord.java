/*
 * Plain mutable holder of six public fields with no behaviour.
 */
package com.BrasaLin;

public class MatchRecord
{
  public String name;
  public int itemCount;
  public int groupId;
  public double weight;
  public double threshold;
  public int iterations;
}
