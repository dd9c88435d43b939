/*
 * Shared AWT color constants built from RGB or RGBA components.
 */
package com.BrasaLin;

import java.awt.Color;

public
class ColorPalette
{
    /**
     * shadow and shade both give black at alpha 100 of 255, and lightGray and paleGray hold the
     * same RGB values.
     */
    public static final
    Color
        white = new Color(255, 255, 255),
        lightGray = new Color(222, 222, 222),
        shadow = new Color(0, 0, 0, 100),
        shade = new Color(0, 0, 0, 100),
        paleGray = new Color(222, 222, 222),
        salmon = new Color(255, 128, 128),
        mediumGray = new Color(188, 188, 188);
}
