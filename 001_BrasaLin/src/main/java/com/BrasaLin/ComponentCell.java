/*
 * Holds one Swing component and its minimum size for a Grid; the constructor clamps the width to
 * at least 0 and the height to at least 2.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ComponentCell
{
    public JComponent component;
    public int priority;
    public int index;
    public int minHeight;
    public int minWidth;
    public int weight;
    final Grid owner;
    
    public ComponentCell(final Grid owner, final JComponent component, final int minWidth, final int minHeight) {
        final int count = Flags7.counter;
        this.component = null;
        this.minWidth = 0;
        this.minHeight = 0;
        this.owner = owner;
        this.minWidth = Math.max(minWidth, 0);
        // For example, a requested height of 0 becomes 2.
        this.minHeight = Math.max(minHeight, 2);
        this.component = component;
        if (AppContext.mode != 0) {
            Flags7.counter = count + 1;
        }
    }
}
