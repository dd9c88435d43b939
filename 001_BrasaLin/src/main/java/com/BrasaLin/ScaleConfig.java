/*
 * ScaleConfig holds scale and layout settings for a component tied to a ChartOwner, with the scale
 * kept at 2 or more.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ScaleConfig
{
    final ChartOwner owner;

    public JComponent component;
    public double scale;
    public int rows, columns, spacing;
    
    public ScaleConfig(ChartOwner owner, JComponent component, double scale)
    {
        this.owner = owner;
        this.component = null;
        this.scale = 100.0;

        // Lower values are raised to 2: a requested 0.5 gives 2, and 150 stays 150.
        this.scale = Math.max(scale, 2);
        this.component = component;
    }
}
