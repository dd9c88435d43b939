/*
 * Computes the gain of a Butterworth low-pass curve from its cutoff and order, and marks the
 * filter dirty only when a setter really changes a setting.
 */
package com.BrasaLin;

/**
 * Butterworth filter, order of 4 by default.
 */
public class ButterworthFilter extends Filter {

    protected float cutoff = 35;
    protected int order = 4;

    public void setCutoff(final float _cutoff) {
        // Changes under 0.01 are ignored, and the 0.00001 floor keeps the division in gainAt away
        // from zero.
        if (Math.abs(_cutoff - cutoff) < 0.01f) return;
        cutoff = _cutoff;
        cutoff = Math.max(0.00001f, cutoff);
        this.dirty = true;
    }

    public void setOrder(final int _order) {
        if (_order == order) return;
        order = _order;
        order = Math.max(1, order);
        this.dirty = true;
    }

    @Override
    public float gainAt(final float _frequency) {
        // Gain is 1/sqrt(1+(f/fc)^(2n)); at f equal to the cutoff it is about 0.707 for any order.
        final double _q = 1.0 / (1.0 + (float) Math.pow((_frequency / cutoff), 2 * order));
        return (float) Math.sqrt(_q);
    }
}
