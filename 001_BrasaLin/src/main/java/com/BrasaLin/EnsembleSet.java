/*
 * Groups one owner's ensemble state: three Ensembles, two SortBuffers (the second built with
 * true), a lookup, a mouse tracker and SortIndexes built with 1 and 2. Every field except owner is
 * public and replaceable. The constructor leaves worker and sequenceWorker null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleSet {

    final ParentModel owner;

    public int defaultIndex;
    
    public Ensemble primary;

    public Ensemble secondary;

    public Ensemble tertiary;

    public SortBuffer primaryBuffer;
    public SortBuffer secondaryBuffer;

    public EnsembleLookup lookup;
    public SortIndex primaryIndex;

    public MouseTracker mouseTracker;
    public SortIndex secondaryIndex;

    public Flags4 worker;
    public EnsembleWorker_Sequence sequenceWorker;

    protected EnsembleSet(ParentModel owner)	{
        final boolean flag = Preferences.flag;
        this.owner = owner;

        // Starts at -9999, which no array index can equal.
        defaultIndex = -9999;

        primary = new Ensemble();
        secondary = new Ensemble();
        tertiary = new Ensemble();

        primaryBuffer = new SortBuffer();
        secondaryBuffer = new SortBuffer(true);
        lookup = new EnsembleLookup();

        primaryIndex = new SortIndex(1);
        mouseTracker = new MouseTracker();
        secondaryIndex = new SortIndex(2);

        if(flag)
        {
          AppContext.counter++;
        }
    }

}
