/*
 * Keeps a list of grid points laid over the combined coordinate extent of the shot and receiver
 * tables, stores them on disk, and draws and queries them as a ResultSink. buildGrid must run
 * first: it places the point centres and sets the squared search radius that writeValues uses to
 * send each incoming sample to every point within reach. applyValue then maps the points to pixel
 * positions, and populateEnsemble uses those pixel positions to pick the nearest point and copy
 * its stored samples into an ensemble. save and load write and read the list behind a fixed marker
 * and version number.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class ShotGrid implements ResultSink
{
    /**
     * Replaced by buildGrid and emptied by clear or load; save also drops points with no samples.
     */
    protected ArrayList<com.BrasaLin.GridPoint> points;
    protected String filePath;
    /**
     * Position and pixel cell of the last point chosen by populateEnsemble; left unchanged when no
     * point qualifies.
     */
    public double bestX;
    public double bestY;
    public int bestCol;
    public int bestRow;
    protected double binSize;
    protected double searchRadius;
    /**
     * Kept beside searchRadius so writeValues can compare squared distances without a square root;
     * it is zero until buildGrid runs, and then writeValues matches nothing.
     */
    protected double searchRadiusSquared;
    public boolean done;

    /**
     * Only records the path; nothing is read until load is called.
     */
    public ShotGrid(String filePath)
    {
        this.points = new ArrayList();
        this.done = false;
        try
        {
            this.filePath = filePath;
            return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    public void recalculate()
    {
        try
        {
            Iterator<GridPoint> iterator = this.points.iterator();

            while (iterator.hasNext())
            {
                GridPoint point = iterator.next();
                point.recalculate();
            }

            System.gc();
            return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    /**
     * Points with no samples are removed from the list itself before writing, so after a save
     * pointCount counts only filled points; three points with counts 0, 2 and 5 leave two records.
     * The file holds the marker, the version, the point count, then each point's own record.
     */
    public void save()
    {
        try
        {
            try (RandomAccessFile file = new RandomAccessFile(this.filePath, strings[9]))
            {
                int i;
                GridPoint point;
                // Walks backwards so that removing index i does not shift the indices still to
                // visit.
                for (i = this.points.size() - 1; i >= 0; --i)
                {
                    point = this.points.get(i);

                    if (point.count < 1)
                    {
                        this.points.remove(i);
                    }
                }

                // load checks this marker first and rejects a file that begins with any other
                // value.
                i = 34553;
                int version = 1000;
                file.writeInt(i);
                file.writeInt(version);

                if (version == 1000)
                {
                    file.writeInt(this.pointCount());
                    Iterator<GridPoint> iterator = this.points.iterator();

                    while (iterator.hasNext())
                    {
                        point = iterator.next();
                        point.save(file);
                    }
                }
            }

            return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    /**
     * Clears first, so a missing file, a wrong marker or an unknown version all leave the grid
     * empty. A failure partway through the point records keeps the points read so far. Only
     * version 1000 has a reader, matching what save writes.
     */
    public void load()
    {
        try
        {
            this.clear();

            if (!Tools_FileSystem.exists_file(this.filePath))
            {
                return;
            }

            try (RandomAccessFile file = new RandomAccessFile(this.filePath, strings[9]))
            {
                int i = file.readInt();

                if (i != 34553)
                {
                    throw new Exception(strings[8]);
                }

                int version = file.readInt();

                if (version == 1000)
                {
                    int numPoints = file.readInt();

                    for (i = 0; i < numPoints; ++i)
                    {
                        this.points.add(new GridPoint(this, file));
                    }
                }
            }

            return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    public boolean hasPoints()
    {
        return this.points.size() > 0;
    }

    public int pointCount()
    {
        return this.points.size();
    }

    /**
     * Empties memory, then overwrites the file with a header and a point count of zero.
     */
    public void reset()
    {
        try
        {
            this.clear();
            this.save();
            return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    public void clear()
    {
        try
        {
            System.out.println(strings[0]);
            this.points.clear();
            System.gc();
            System.gc();
            System.gc();
            return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    /**
     * Needs applyValue to have run, because each point's col and row are the pixel positions it
     * stored. Distance is the sum of the column and row differences: for a request at (10, 5), a
     * point at (12, 3) scores 4. Only points with at least two samples compete. A tie keeps the
     * earlier point because the test is strict, and a point 1000000 or more away is never chosen.
     * Returns false, with the ensemble already cleared, when nothing qualifies.
     */
    public boolean populateEnsemble(Ensemble dst, int col, int row)
    {
        try
        {
            dst.clearTraces(false);
            int distance = 1000000;
            GridPoint best = null;
            Iterator<GridPoint> iterator = this.points.iterator();

            // Pick the point nearest to (col, row) that holds more than one value.
            while (iterator.hasNext())
            {
                GridPoint gridPoint = iterator.next();

                if (gridPoint.count <= 1)
                {
                    continue;
                }

                int distanceCol = Math.abs(col - gridPoint.col);
                int distanceRow = Math.abs(row - gridPoint.row);
                int delta = distanceCol + distanceRow;

                if (delta < distance)
                {
                    distance = delta;
                    best = gridPoint;
                }
            }

            if (best == null)
            {
                return false;
            }

            this.bestX = best.x;
            this.bestY = best.y;
            this.bestCol = best.col;
            this.bestRow = best.row;
            // Four header fields are registered, then one trace is added per stored sample,
            // copying its two ints and two floats.
            int colIndex = dst.dictionary().addEntry(strings[1], strings[5], DataType.Int);
            int rowIndex = dst.dictionary().addEntry(strings[1], strings[3], DataType.Int);
            int float1 = dst.dictionary().addEntry(strings[1], strings[4], DataType.Float);
            int float2 = dst.dictionary().addEntry(strings[1], strings[2], DataType.Float);

            for (int i = 0; i < best.count; ++i)
            {
                EnsembleTrace trace = dst.addTrace();
                trace.header().putInt(colIndex, best.colValues[i]);
                trace.header().putInt(rowIndex, best.rowValues[i]);
                trace.header().putFloat(float1, best.floatValues1[i]);
                trace.header().putFloat(float2, best.floatValues2[i]);
            }

            AppContext.getInstance().updateEnsemble(dst, true, true);
            return true;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * The x and y ranges of both tables go into the same two range objects, and centres start half
     * a bin in from the minimum. With minimum 0, maximum 100 and bin 25, x takes 12.5, 37.5, 62.5
     * and 87.5, giving four columns. binSize must be positive for the loops to advance. Existing
     * points are discarded.
     */
    public void buildGrid(double binSize, double searchRadius)
    {
        try
        {
            this.searchRadius = searchRadius;
            this.searchRadiusSquared = searchRadius * searchRadius;
            this.binSize = binSize;
            this.points.clear();
            Range_Double rangeX = new Range_Double();
            Range_Double rangeY = new Range_Double();
            AppContext.getInstance().shotTable().column_range(strings[6], rangeX);
            AppContext.getInstance().shotTable().column_range(strings[7], rangeY);
            AppContext.getInstance().receiverTable().column_range(strings[6], rangeX);
            AppContext.getInstance().receiverTable().column_range(strings[7], rangeY);

            for (double x = rangeX.rangeMin() + 0.5D * this.binSize; x < rangeX.rangeMax(); x += this.binSize)
            {
                for (double y = rangeY.rangeMin() + 0.5D * this.binSize; y < rangeY.rangeMax(); y += this.binSize)
                {
                    GridPoint point = new GridPoint(this, x, y);
                    this.points.add(point);
                }
            }

            return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    /**
     * Appends one row to every point whose centre lies strictly inside the search radius, so a
     * sample can land in several points or in none. With bins of 25 and a radius of 20, a sample
     * midway between two centres is 12.5 from each and is added to both.
     */
    public void writeValues(double x, double y, int col, int row, float float1, float float2)
    {
        try
        {
            Iterator<GridPoint> iterator = this.points.iterator();

            while (true)
            {
                while (iterator.hasNext())
                {
                    GridPoint point = iterator.next();
                    double dx = x - point.x;
                    double dy = y - point.y;
                    double distSquared = dx * dx + dy * dy;

                    if (distSquared < this.searchRadiusSquared)
                    {
                        int increment = point.values.row_increment();

                        point.values.putInt(increment, point.colIndex, col);
                        point.values.putInt(increment, point.rowIndex, row);
                        point.values.putFloat(increment, point.floatIndex1, float1);
                        point.values.putFloat(increment, point.floatIndex2, float2);
                    }
                }

                return;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    @Override
    public boolean hasValue(int index)
    {
        return false;
    }

    @Override
    public int getValueAt(int index)
    {
        return 0;
    }

    /**
     * Draws only on pass 0. Each point with samples is mapped to pixels as scale times coordinate
     * plus offset, and the result is stored in its col and row for populateEnsemble to measure
     * against. The 13-pixel circle is centred by subtracting 13/2 = 6, so a point at pixel (100,
     * 40) gets its box from (94, 34).
     */
    @Override
    public void applyValue(DrawContext context, int index)
    {
        try
        {
            if (context.pass != 0)
            {
                return;
            }

            Transform transform = context.transform;
            Graphics2D graphics = context.graphics;
            double scaleX = transform.scaleX();
            double offsetX = transform.offsetX();
            double scaleY = transform.scaleY();
            double offsetY = transform.offsetY();
            int diameter = 13;
            int pixelRadius = diameter / 2;
            graphics.setColor(Color.magenta);
            Iterator<GridPoint> iterator = this.points.iterator();

            while (iterator.hasNext())
            {
                GridPoint point = iterator.next();

                if (point.count > 0)
                {
                    point.col = (int)(scaleX * point.x + offsetX);
                    point.row = (int)(scaleY * point.y + offsetY);
                    graphics.drawOval(point.col - pixelRadius, point.row - pixelRadius, diameter, diameter);
                }
            }

            return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    /**
     * Widens the caller's ranges only by points that hold samples, so empty points leave the
     * ranges unchanged.
     */
    @Override
    public void setRange(Range_Double rangeX, Range_Double rangeY, int index)
    {
        try
        {
            Iterator<GridPoint> iterator = this.points.iterator();

            while (iterator.hasNext())
            {
                GridPoint point = iterator.next();

                if (point.count > 0)
                {
                    rangeX.expandRange(point.x);
                    rangeY.expandRange(point.y);
                }
            }

            return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return;
        }
    }

    @Override
    public void setRangeLimit(Range_Double rangeLimit, int index)
    {
    }

    private static final String[] strings;

    /**
     * Runs once when the class loads, before any method reads strings. The key for a character
     * depends only on its position within its own entry and restarts at each entry; the decoded
     * result is interned.
     */
    static
    {
        // Each entry is stored masked with a repeating five-value XOR key.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];

        for (int index = 0; index < encoded.length; ++index)
        {
            char[] chars = encoded[index].toCharArray();

            for (int charIndex = 0; charIndex < chars.length; ++charIndex)
            {
                int key;

                switch (charIndex % 5)
                {
                    case 0:
                        key = 74;
                        break;

                    case 1:
                        key = 102;
                        break;

                    case 2:
                        key = 121;
                        break;

                    case 3:
                        key = 86;
                        break;

                    default:
                        key = 17;
                        break;
                }

                chars[charIndex] = (char)(chars[charIndex] ^ key);
            }

            decoded[index] = new String(chars).intern();
        }

        strings = decoded;
    }
}
