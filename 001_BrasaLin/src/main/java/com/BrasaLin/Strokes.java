/*
 * Shared stroke constants for drawing, solid at widths 0 to 4 and dashed at widths 1, 2, 3 and 5,
 * plus a helper that blends a color halfway toward white.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class Strokes {

    /**
     * 0 wide line
     */
    public static Stroke hairline = new BasicStroke(0);
    public static Stroke thin = new BasicStroke(1);
    public static Stroke medium = new BasicStroke(2);
    public static Stroke thick = new BasicStroke(3);
    public static Stroke heavy = new BasicStroke(4);

    /**
     * Thin line made of small dashes.
     */
    public static Stroke dashedThin = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, new float[]{10.0f}, 0.0f);
    /**
     * A one-element dash array gives equal dashes and gaps, 10 units each, starting at phase 0.
     */
    public static Stroke dashedMedium = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, new float[]{10.0f}, 0.0f);
    /**
     * Dashes and gaps of 10 units with a miter limit of 15; the phase of 5 starts drawing halfway
     * into the first dash.
     */
    public static Stroke dashedThick = new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15.0f, new float[]{10.0f, 10.0f}, 5.0f);
    public static Stroke dashedHeavy = new BasicStroke(5.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15.0f, new float[]{10.0f, 10.0f}, 5.0f);

    /**
     * Brighten the color with 50% white blend.
     *
     * @param _color color to lighten
     * @return lightened
     */
    public static Color lighten(final Color _color) {
        try {
            // Each channel is averaged with 255 using integer division: 0 becomes 127, 100 becomes
            // 177, and 255 stays 255.
            final int _r = (255 + _color.getRed()) / 2;
            final int _g = (255 + _color.getGreen()) / 2;
            final int _b = (255 + _color.getBlue()) / 2;
            return new Color(_r, _g, _b);
        } catch (Exception _e) {
            // If anything fails, such as a null color, the exception is logged and the input is
            // returned unchanged.
            ExceptionMonitor.add(_e);
        }
        return _color;
    }


}
