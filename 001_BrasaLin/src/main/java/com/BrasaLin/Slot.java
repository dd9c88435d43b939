/*
 * Pairs a ResultSink with an index; the sink starts null and the index starts at -9999.
 */
package com.BrasaLin;

public class Slot
{
    public ResultSink slot;
    public int index;
    
    public Slot() {
        super();
        this.slot = null;
        this.index = -9999;
    }
}
