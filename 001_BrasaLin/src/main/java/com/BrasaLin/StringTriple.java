/*
 * Mutable holder for three public strings, all initialized empty instead of null.
 */
package com.BrasaLin;

public class StringTriple
{
   public String primary;
   public String secondary;
   public String tertiary;

   public StringTriple()
   {
      primary = "";
      secondary = "";
      tertiary = "";
   }
}
