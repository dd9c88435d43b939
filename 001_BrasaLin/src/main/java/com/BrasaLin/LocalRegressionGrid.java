/*
 * Fits a straight line y = a·x + b in each cell of a rectangular grid from samples spread over
 * nearby cells, then fills cells that lack data by blending their neighbours' lines. The
 * constructor sizes and seeds the per-cell arrays, `addSample` adds each sample's x and y to
 * running sums in every cell of a window around its location, and `solveCoefficients` turns those
 * sums into coefficients. Calls must come in that order, since `solveCoefficients` reads the sums
 * and overwrites `solved`, `weights`, `coefA` and `coefB` on every run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Computes regression line at each grid cell within given distance
 *
 */
public class LocalRegressionGrid extends CellGrid {

  /**
   * Creates the grid and sets the sample window size.
   *
   * @param minGridX the min x grid coord
   * @param minGridY the min y grid coord
   * @param gridSizeX the grid size x
   * @param gridSizeY the grid size y
   * @param cellsX the cells x
   * @param cellsY the cells y
   * @param windowSize the window size
   * @throws Exception the exception
   */
  public LocalRegressionGrid(double minGridX, double minGridY,
      double gridSizeX, double gridSizeY, int cellsX, int cellsY,
      int windowSize) throws Exception {
    super();
    try {
      initGrid(minGridX, minGridY, gridSizeX, gridSizeY,
          cellsX, cellsY);

      // The window is clamped to 0..10 cells, so 15 becomes 10 and -3 becomes 0.
      this.windowSize = windowSize;
      this.windowSize = Math.max(this.windowSize, 0);
      this.windowSize = Math.min(this.windowSize, 10);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      throw ex;
    }
  }

  /**
   * Largest hit count seen in any cell, raised in `addSample`.
   */
  protected int maxCount = 0;

  /**
   * Per-cell sample count and least-squares sums, where x is the sample's `yLin` and y is its
   * `yValue`.
   */
  public int[][] hitCounts = null;
  public float[][] sumX = null;
  public float[][] sumXX = null;
  public float[][] sumXY = null;
  public float[][] sumY = null;
  /**
   * Hit count of directly fitted cells, or the summed blend weight of filled cells, which in turn
   * weights them when later cells are filled.
   */
  public float[][] weights = null;
  public boolean[][] solved = null;
  public float[][] coefA = null;
  public float[][] coefB = null;
  protected int windowSize = 0;
  private static final String[] strings;

  static {
    // each entry is XOR-decoded with a repeating five-value key
    String[] encoded = {"", ""};
    String[] s = new String[2];
    for (int n = 0; n < s.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int key;
        switch (k % 5) {
          case 0:
            key = 47;
            break;
          case 1:
            key = 32;
            break;
          case 2:
            key = 100;
            break;
          case 3:
            key = 3;
            break;
          default:
            key = 109;
            break;
        }
        chars[k] = (char)(chars[k] ^ key);
      }
      s[n] = new String(chars).intern();
    }
    strings = s;
  }

  /**
   * A cell is fitted directly only when it has at least 6 hits and a non-degenerate x spread. Each
   * remaining cell is then filled in repeated passes until a pass fills nothing.
   */
  public void solveCoefficients() throws Exception {
    try {
      boolean changed = false;

      for (int i = 0; i < cellsX; ++i) {
        for (int j = 0; j < cellsY; ++j) {
          solved[i][j] = false;
          int hitsHere = hitCounts[i][j];

          if (hitsHere >= 6) {
            changed = true;
            double sumXLoc = sumX[i][j];
            double sumXXLoc = sumXX[i][j];
            double sumXYLoc = sumXY[i][j];
            double sumYLoc = sumY[i][j];
            double ws = weights[i][j] = hitsHere;
            // Determinant n·Σxx − (Σx)². It is near zero when all x values in the cell are
            // (almost) equal, and then the cell is left unsolved rather than dividing by it.
            double derivatePart = ws * sumXXLoc - sumXLoc
                * sumXLoc;

            if (Math.abs(derivatePart) > 1e-5) {
              // Standard least-squares slope and intercept; for six points (0,1),(1,3)…(5,11):
              // Σx=15, Σxx=55, Σxy=125, Σy=36, n=6, det=105, a=210/105=2, b=105/105=1.
              double a = (ws * sumXYLoc - sumXLoc * sumYLoc)
                  / derivatePart;
              double b = (sumYLoc * sumXXLoc - sumXLoc * sumXYLoc)
                  / derivatePart;
              coefA[i][j] = (float)a;
              coefB[i][j] = (float)b;
              solved[i][j] = true;
            }
          }
        }
      }

      // Cells solved earlier in a pass are read by later cells in the same pass, so coverage
      // spreads outward. The loop ends once a full pass solves no new cell, or is skipped if no
      // cell had 6 hits.
      while (changed) {
        changed = false;

        for (int i = 0; i < cellsX; ++i) {
          for (int j = 0; j < cellsY; ++j) {
            if (!solved[i][j]) {
              // try to fill with weighted average surrounding area

              float weightedA = 0.0F;
              float weightedB = 0.0F;
              // Starts just above zero so that the division after the neighbour scan never divides
              // by zero.
              float totalWeight = 1e-40F;
              int x = 0;

              int countWithData = 0;

              for (x = lowerCellX(i, 4); x <= upperCellX(i, 4); ++x) {
                for (int y = lowerCellY(j, 4); y <= upperCellY(j, 4); ++y) {
                  if (solved[x][y]) {
                    int dx = i - x;
                    int dy = j - y;
                    ++countWithData;

                    // Inverse of 1 + squared cell distance, scaled by the neighbour's weight; a
                    // neighbour at dx=1, dy=2 with weight 6 contributes 6/6 = 1.
                    double distanceSquared = 1 + (dx * dx)
                        + (dy * dy);
                    float thisWeight = (float)(1.0 / distanceSquared)
                        * weights[x][y];
                    weightedA += thisWeight * coefA[x][y];
                    weightedB += thisWeight * coefB[x][y];
                    totalWeight += thisWeight;
                  }
                }
              }

              if (countWithData >= 1) {
                changed = true;
                solved[i][j] = true;
                weights[i][j] = totalWeight;
                coefA[i][j] = weightedA / totalWeight;
                coefB[i][j] = weightedB / totalWeight;
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      throw ex;
    }
  }

  /**
   * The sample's position (x, y) picks the centre cell, and its (`yLin`, `yValue`) pair is added
   * to every cell within `windowSize` cells of it. Neighbouring cells therefore share samples and
   * fit smoother lines.
   */
  public void addSample(double x, double y, float yLin,
      float yValue) throws Exception {
    try {
      // Sets `cellX` and `cellY`, which the window bounds below are built from.
      locate(x, y);
      int minCellX = lowerCellX(cellX, windowSize);
      int maxCellX = upperCellX(cellX, windowSize);
      int minCellY = lowerCellY(cellY, windowSize);
      int maxCellY = upperCellY(cellY, windowSize);

      for (int i = minCellX; i <= maxCellX; ++i) {
        for (int j = minCellY; j <= maxCellY; ++j) {
          ++hitCounts[i][j];
          maxCount = Math.max(maxCount, hitCounts[i][j]);

          sumX[i][j] += yLin;
          sumXX[i][j] += yLin * yLin;
          sumXY[i][j] += yLin * yValue;
          sumY[i][j] += yValue;
        }
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      throw ex;
    }
  }

  protected void initGrid(double minGridX, double minGridY,
      double gridSizeX, double gridSizeY, int cellsX,
      int cellsY) throws Exception {
    try {
      gridMinX = minGridX;
      gridMinY = minGridY;
      this.gridSizeX = gridSizeX;
      this.gridSizeY = gridSizeY;
      this.cellsX = cellsX;
      this.cellsY = cellsY;

      // Multiplied as long so large sizes such as 100000 × 100000 are range-checked instead of
      // overflowing int.
      long cellCount = (long)cellsX * (long)cellsY;

      // Rejects a grid with zero or negative cells, or 50 million or more, before anything is
      // allocated.
      if (cellCount < 1)
        throw new Exception(strings[0]);

      if (cellCount >= 50000000)
        throw new Exception(strings[1]);

      hitCounts = new int[cellsX][cellsY];
      sumX = new float[cellsX][cellsY];
      sumXX = new float[cellsX][cellsY];
      sumXY = new float[cellsX][cellsY];
      sumY = new float[cellsX][cellsY];
      weights = new float[cellsX][cellsY];
      coefA = new float[cellsX][cellsY];
      coefB = new float[cellsX][cellsY];
      solved = new boolean[cellsX][cellsY];
      for (int i = 0; i < this.cellsX; ++i)
        for (int j = 0; j < this.cellsY; ++j) {
          solved[i][j] = false;
          hitCounts[i][j] = 0;
          // Sums and weights start at a tiny non-zero value, while `coefA` and `coefB` keep their
          // default zero.
          sumX[i][j] = 1e-40F;
          sumXX[i][j] = 1e-40F;
          sumXY[i][j] = 1e-40F;
          weights[i][j] = 1e-40F;
          sumY[i][j] = 1e-40F;
        }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      throw ex;
    }
  }
}
