/*
 * Setter-only contract through which callers push an Ensemble and its display settings, such as
 * selection, index range, placement, scale, mode and bounds, into a view.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public interface EnsembleView {
    public void setEnsemble(Ensemble ensemble_);
    public void setSelectedIndex(int selectedindex_);
    public void setRange(int b0_,int n_);
    public void setCount(int cellCount_);
    public void setOffset(int x_, int y_);
    public void setPosition(double x_, double y_);
    public void setScale(double scaleX_, double scaleY_);
    public void setMode(int mode_);
    public void setMinimum(double min_, double mout_);
    public void setMaximum(double min_, double mout_);
}
