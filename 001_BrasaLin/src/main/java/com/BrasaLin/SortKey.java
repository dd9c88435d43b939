/*
 * Sort key that orders and compares by row, then column, then level. The index and weight fields
 * are carried along but play no part in compareTo, equals or hashCode.
 */
package com.BrasaLin;

class SortKey implements Comparable<SortKey> {
   public int index;
   public int row;
   public int column;
   public int level;
   public int weight;

   public SortKey(int index, int row, int column, int level, int weight) {
      this.index = index;
      this.row = row;
      this.column = column;
      this.level = level;
      this.weight = weight;
   }

   @Override
   public int compareTo(SortKey other) {
      int mode = Config3.mode;
      int cmp = Integer.compare(this.row, other.row);
      if (mode == 0) {
         if (cmp != 0) {
            return cmp;
         }

         cmp = Integer.compare(this.column, other.column);
      }

      if (mode == 0) {
         if (cmp != 0) {
            return cmp;
         }

         cmp = Integer.compare(this.level, other.level);
      }

      return cmp;
   }

   @Override
   public boolean equals(Object obj) {
      int mode = Config3.mode;
      if (mode == 0) {
         // A non-SortKey argument, null included, compares unequal.
         if (!(obj instanceof SortKey)) {
            return false;
         }

         obj = (SortKey)obj;
      }

      SortKey other = (SortKey)obj;
      boolean same = this.row == other.row;
      if (mode == 0) {
         if (!same) {
            return false;
         }

         same = this.column == other.column;
      }

      if (mode == 0) {
         if (!same) {
            return false;
         }

         same = this.level == other.level;
      }

      return same;
   }

   @Override
   public int hashCode() {
      // Example: row 2, column 3, level 4 gives 200304; codes stay distinct only while level is
      // 0..99 and column is 0..999.
      return this.row * 100000 + this.column * 100 + this.level;
   }
}
