/*
 * Pairs an optional ColorItem2 with a display colour, starting as no item and red, and keeps the
 * Flags instance that created it.
 */
package com.BrasaLin;

import java.awt.Color;

public class ColorEntry {
    public ColorItem2 item;
    public Color color;
    
    protected ColorEntry(Flags owner) {
        this.owner = owner;
        this.item = null;
        this.color = Color.red;
    }
    
    final Flags owner;
}
