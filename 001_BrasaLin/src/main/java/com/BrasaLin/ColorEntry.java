package com.BrasaLin;

import java.awt.Color;

public class ColorEntry {
    public ColorItem2 item;
    public Color color;
    
    protected ColorEntry(Flags flags_) {
        this.owner = flags_;
        this.item = null;
        this.color = Color.red;
    }
    
    final Flags owner;
}
