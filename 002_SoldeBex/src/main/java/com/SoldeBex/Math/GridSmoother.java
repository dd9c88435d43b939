package com.SoldeBex.Math;

public class GridSmoother
{
	protected float[][] m_temp;
	
	public GridSmoother()
	{
		m_temp = new float[3][3];
	}
	
	/**
	 * Box-averages each cell over a square window of radius windowRadius, clipped at the grid
	 * edges; the grid is smoothed in place.
	 */
	public void smooth(float[][] grid, int windowRadius)
	{
		try
		{
			//Copy the input grid to temp storage
			int xSize = grid.length;
			int ySize = grid[0].length;
			boolean reInit = false;
			// The buffer is reused across calls and reallocated only when the grid size changes.
			if (!reInit && xSize != m_temp.length) reInit = true;
			if (!reInit && ySize != m_temp[0].length) reInit = true;
			if (reInit)
				m_temp = new float[xSize][ySize];
			// Averages read from this copy, so cells already smoothed do not feed their
			// neighbours.
			for (int x = 0; x < xSize; ++x)
				for (int y = 0; y < ySize; ++y)
					m_temp[x][y] = grid[x][y];
			
			//Smooth each point in the grid and replace its value with the smoothed result
			int y1;
			int y2;
			int x1;
			int x2;
			for (int x = 0; x < xSize; ++x)
			{
				x1 = Math.max(x - windowRadius, 0);
				x2 = Math.min(x + windowRadius, xSize-1);
				for (int y = 0; y < ySize; ++y)
				{
					//For each point in the grid, now average with the surrounding neighbor elements
					y1 = Math.max(y - windowRadius, 0);
					y2 = Math.min(y + windowRadius, ySize-1);
					float sum = 0.0f;
					// Edge cells average fewer values: radius 1 at a corner covers 2x2 = 4 cells,
					// not 9.
					int count = 0;
					for (int inx = x1; inx <= x2; ++inx)
						for (int iny = y1; iny <= y2; ++iny)
						{
							sum += m_temp[inx][iny];
							++count;
						}
					sum = sum/(float)count;
					grid[x][y] = sum;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
