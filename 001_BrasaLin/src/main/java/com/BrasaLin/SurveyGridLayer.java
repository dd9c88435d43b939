/*
 * Draws a red inline/crossline survey grid as a ResultSink. rebuildGrid first scans two tables of
 * world points to find the inline and crossline extent. It then lays out evenly spaced segments
 * across that extent and converts their endpoints to world coordinates through the shared
 * Grid3D_Conversion. applyValue later maps those stored coordinates to the screen on drawing pass
 * 1. The extent fields and segment lists are shared between these steps, so rebuildGrid must run
 * before anything is drawn.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class SurveyGridLayer implements ResultSink
{
protected int crosslineSpacing = 1;
protected int inlineSpacing = 1;

protected int minInline;
protected int maxInline;

protected int minCrossline;
protected int maxCrossline;

protected ArrayList<CrosslineSegment> crosslineSegments = new ArrayList<CrosslineSegment>();
protected ArrayList<InlineSegment> inlineSegments = new ArrayList<InlineSegment>();

// Strings are stored XOR-encoded and decoded once when the class is loaded.
private static final String [] strings = decode(new String [] {
	"",
	"",
	"",
	"",
	""});

private static String[] decode(String[] encoded)
	{
	String[] decoded = new String[encoded.length];

	for (int ii = 0; ii < encoded.length; ii++)
		{
		char[] chars = encoded[ii].toCharArray();

		for (int jj = 0; jj < chars.length; jj++)
			{
			int key;
			switch (jj % 5)
				{
				case 0:
					key = 91;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 63;
					break;
				}
			chars[jj] = (char) (chars[jj] ^ key);
			}

		decoded[ii] = new String(chars).intern();
		}

	return decoded;
	}

public SurveyGridLayer(int inlineIncr, int crosslineIncr)
	{
	try
		{
		// Spacings are clamped to at least 1. Both serve as loop steps and divisors in
		// rebuildGrid, so zero would divide by zero, and a negative step would never reach the
		// maximum.
		crosslineSpacing = Math.max(1, crosslineIncr);
		inlineSpacing = Math.max(1, inlineIncr);
		rebuildGrid();
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		}
	}

public void rebuildGrid()
	{
	try
		{
		inlineSegments.clear();
		crosslineSegments.clear();

		// Reversed sentinels let the first scanned point set both bounds. If no point is found,
		// the minimum stays above the maximum, and the test below catches that case.
		maxInline = Integer.MIN_VALUE;
		minInline = Integer.MAX_VALUE;

		maxCrossline = Integer.MIN_VALUE;
		minCrossline = Integer.MAX_VALUE;

		scanExtent(strings[0]);
		scanExtent(strings[1]);

		// no points were found, so there is no extent to draw a grid over
		if (minInline > maxInline || minCrossline > maxCrossline)
			return;

		// Integer division rounds toward zero, so this snaps down to a multiple for positive
		// values and up for negative ones. The loop then steps past anything below the minimum:
		// with min 7 and spacing 5 it gives 5, then 10; with min -7 it gives -5 straight away.
		int crossline = (minCrossline/inlineSpacing)*inlineSpacing;
		
		for (; crossline < minCrossline;)
			{
			crossline += inlineSpacing;
			}

		// When no multiple fits inside the extent, the midpoint is used instead. With min 7, max 9
		// and spacing 5, the value 10 is replaced by 8, giving one segment. If min equals max, the
		// midpoint equals max and the strict loop below adds none.
		if (crossline > maxCrossline)
			crossline = (maxCrossline + minCrossline)/2;

		// Each InlineSegment sits at a fixed crossline and spans the full inline extent. The bound
		// is strict, so no segment is made at exactly maxCrossline.
		for (; crossline < maxCrossline;)
			{
			InlineSegment seg = new InlineSegment();
			seg.crossline = crossline;
			seg.endInline = maxInline;
			seg.startInline = minInline;
			inlineSegments.add(seg);
			crossline += inlineSpacing;
			}

		// Crossline segments are laid out the same way along the inline axis, using
		// crosslineSpacing.
		int inline = (minInline/crosslineSpacing)*crosslineSpacing;
		
		for (; inline < minInline;)
			{
			inline += crosslineSpacing;
			}

		if (inline > maxInline)
			inline = (maxInline + minInline)/2;

		for (; inline < maxInline;)
			{
			CrosslineSegment seg = new CrosslineSegment();
			seg.endCrossline = maxCrossline;
			seg.startCrossline = minCrossline;
			seg.inline = inline;
			crosslineSegments.add(seg);
			inline += crosslineSpacing;
			}

		AppContext appContext = AppContext.getInstance();
		Grid3D_Conversion conversion = appContext.getConversion();

		// Endpoints are converted to world X and Y once here, so applyValue only has to apply the
		// view transform.
		Iterator<InlineSegment> inlines = inlineSegments.iterator();
		
		for (; inlines.hasNext();)
			{
			InlineSegment seg = inlines.next();
			seg.startX = conversion.getWorldX(seg.startInline, seg.crossline);
			seg.startY = conversion.getWorldY(seg.startInline, seg.crossline);

			seg.endX = conversion.getWorldX(seg.endInline, seg.crossline);
			seg.endY = conversion.getWorldY(seg.endInline, seg.crossline);
			}

		Iterator<CrosslineSegment> crosslines = crosslineSegments.iterator();
		
		for (; crosslines.hasNext();)
			{
			CrosslineSegment seg = crosslines.next();
			seg.startX = conversion.getWorldX(seg.inline, seg.startCrossline);
			seg.startY = conversion.getWorldY(seg.inline, seg.startCrossline);

			seg.endX = conversion.getWorldX(seg.inline, seg.endCrossline);
			seg.endY = conversion.getWorldY(seg.inline, seg.endCrossline);
			}
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		}
	}

protected void scanExtent(String tablename)
	{
	try
		{
		AppContext appContext = AppContext.getInstance();
		Grid3D_Conversion conversion = appContext.getConversion();

		// The query text is the stored prefix followed by the table name. It is limited to
		// Pecos.MaxQueryRowCount rows, so points beyond that limit are not counted in the extent.
		String query = strings[4] + tablename;

		DataSource db = getDataSource();
		Table_Abstract table = db.query(tablename, query, Pecos.MaxQueryRowCount);

		int wxCol = table.column_indexOfColumn(strings[3]);
		int wyCol = table.column_indexOfColumn(strings[2]);

		int ii = 0;

		for (; ii < table.row_count();)
			{
			double X = table.getDouble(ii, wxCol);
			double Y = table.getDouble(ii, wyCol);

			try
				{
				// setWorldLocation changes the shared conversion object, and the following lines
				// read the resulting Inline and Crossline back from its fields. A failure on one
				// row ends the scan of that table, but extents already widened are kept.
				conversion.setWorldLocation(X, Y);
				}
			catch (Exception E)
				{
				throw E;
				}

			maxInline = Math.max(maxInline, conversion.Inline);
			minInline = Math.min(minInline, conversion.Inline);

			maxCrossline = Math.max(maxCrossline, conversion.Crossline);
			minCrossline = Math.min(minCrossline, conversion.Crossline);
			ii += 1;
			}
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		}
	}

protected DataSource getDataSource()
	{
	try
		{
		AppContext context = AppContext.getInstance();
		return context.getDataSource();
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		return null;
		}
	}

@Override
public void setRange(Range_Double range0, Range_Double range1, int sampleCount)
	{
	}

@Override
public void setRangeLimit(Range_Double rangeLimit, int sampleCount)
	{
	}

/**
 * Only applyValue does any work in this sink. The other ResultSink methods ignore their arguments
 * and return fixed values.
 */
@Override
public boolean hasValue(int tracesSkipped)
	{
	return false;
	}

@Override
public int getValueAt(int tracesSkipped)
	{
	return 1;
	}

@Override
public void applyValue(DrawContext draw, int color)
	{
	try
		{
		// Drawing happens only on pass 1, so the grid is painted once per redraw.
		if (draw.pass != 1) 
			return;

		Transform T = draw.transform;

		Graphics2D g2 = draw.graphics;
		
		double factorX = T.scaleX();
		
		double offsetX = T.offsetX();

		double factorY = T.scaleY();
		
		double offsetY = T.offsetY();

		g2.setColor(Color.red);
		g2.setStroke(Strokes.medium);

		Iterator<InlineSegment> inlines = inlineSegments.iterator();
		
		for (; inlines.hasNext();)
			{
			InlineSegment seg = inlines.next();
			// World coordinates are mapped as scale times value plus offset, then truncated to
			// int. For example, scale 0.5, offset 10 and world X 100 give pixel 60.
			int X0 = (int) (factorX*seg.startX + offsetX);
			int Y0 = (int) (factorY*seg.startY + offsetY);
			int X1 = (int) (factorX*seg.endX + offsetX);
			int Y1 = (int) (factorY*seg.endY + offsetY);
			g2.drawLine(X0, Y0, X1, Y1);
			}

		Iterator<CrosslineSegment> crosslines = crosslineSegments.iterator();
		
		for (; crosslines.hasNext();)
			{
			CrosslineSegment seg = crosslines.next();
			int X0 = (int) (factorX*seg.startX + offsetX);
			int Y0 = (int) (factorY*seg.startY + offsetY);
			int X1 = (int) (factorX*seg.endX + offsetX);
			int Y1 = (int) (factorY*seg.endY + offsetY);
			g2.drawLine(X0, Y0, X1, Y1);
			}
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		}
	}
}
