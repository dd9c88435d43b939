package com.BrasaLin;

import java.util.ArrayList;

/**
 * A range from <code>start</code> to <code>end</code> on a given level, together with the
 * values collected for it.
 */
public class ValueRange {

    /** The start of the range. */
    public int start;

    /** The end of the range. */
    public int end;

    /** The level of the range. */
    public int level;

    public ArrayList<Integer> values;

    final Layer owner;

    public ValueRange(Layer owner, int start, int end, int level, int value)
    {
        this.owner = owner;
        this.values = new ArrayList<>();
        this.start = start;
        this.end = end;
        this.level = level;
        this.values.add(value);
    }

    public void addValue(int value) { this.values.add(value); }

}
