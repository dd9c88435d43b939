/*
 * Draws, as a ResultSink, a green curve of value against offset through the draw context's
 * transform. The curve starts at offsetScale at zero offset and ends maxFrequency percent higher.
 * The three public fields are read on every draw, so changing them alters the next drawing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class CurveRenderer implements ResultSink
{
    /**
     * Starts at 0.0, so with DrawFlags.flag false nothing is drawn until it is set to at least 10.
     */
    public double offsetScale = 0.0;
    public double velocity;
    /**
     * Percent by which the curve rises over its length: 25 makes the last point 1.25 times
     * offsetScale.
     */
    public double maxFrequency = 25.0;

    @Override
    public boolean hasValue(int x)
    {
        return false;
    }

    @Override
    public int getValueAt(int x)
    {
        return 1;
    }

    @Override
    public void applyValue(DrawContext ctx, int value)
    {
        final boolean flag = DrawFlags.flag;
        try
        {
            int compare = ctx.pass;
            if(!flag)
            {
                // With DrawFlags.flag false, drawing needs pass 1, velocity and offsetScale of at
                // least 10, and maxFrequency of at least 1; the last comparison is tested after
                // this block.
                if(1 != compare)
                {
                    return;
                }
                compare = velocity < 10.0 ? -1 : (velocity == 10.0 ? 0 : 1);
                if(compare<0)
                {
                    return;
                }
                compare = this.offsetScale < 10.0 ? -1 : (this.offsetScale == 10.0 ? 0 : 1);
                if(compare<0)
                {
                    return;
                }
                compare = maxFrequency < 1.0 ? -1 : (maxFrequency == 1.0 ? 0 : 1);
            }
            
            if(compare<0)
            {
                return;
            }

            // coeff2 ends as sqrt((1 + maxFrequency/100)^2 - 1), which makes the curve at
            // maxOffset equal offsetScale times (1 + maxFrequency/100); with 25 it is sqrt(1.5625
            // - 1) = 0.75.
            double coeff1 = 1.0;
            double coeff2 = 0.01;
            coeff2 = coeff2 * maxFrequency;
            coeff1 = coeff1 + coeff2;
            coeff2 = coeff1*coeff1;
            coeff2 -= 1.0;
            coeff2 = Math.sqrt(coeff2);
            // Example: offsetScale 10, velocity 2000 and maxFrequency 25 give maxOffset 15, where
            // sqrt(100 + 7.5^2) = 12.5.
            double maxOffset = 0.001 * offsetScale * velocity * coeff2;

            int numPoints = 100;
            // Dividing by 99 spreads 100 points from 0 to maxOffset, so the loop draws 99
            // segments.
            double stepSize = maxOffset / (double)(numPoints-1);

            Transform xform = ctx.transform;
            Graphics2D g = ctx.graphics;

            double xs = xform.scaleX();
            double xa = xform.offsetX();
            double ys = xform.scaleY();
            double ya = xform.offsetY();

            g.setColor(Color.green);
            
            g.setStroke(Strokes.thick);

            // Hyperbolic curve: sqrt(offsetScale^2 + (1000 * offset / velocity)^2)
            for(int i=1; i<numPoints; i++)
            {
                double offA = (double)(i-1)*stepSize;
                double offB = (double)i*stepSize;

                double scaleA = 1000.0 * offA / velocity;
                double scaleB = 1000.0 * offB/velocity;

                scaleA = scaleA*scaleA;
                scaleA = offsetScale*offsetScale + scaleA;
                scaleA = Math.sqrt(scaleA);

                scaleB = scaleB*scaleB;
                scaleB = offsetScale*offsetScale + scaleB;
                scaleB = Math.sqrt(scaleB);

                // Each axis maps as value*scale + offset, truncated toward zero by the int cast.
                int ixA = (int)(offA * xs + xa);
                int iyA = (int)(scaleA * ys + ya);
                int ixB = (int)(offB * xs + xa);
                int iyB = (int)(scaleB * ys + ya);

                g.drawLine(ixA,iyA,ixB,iyB);

                if(flag)
                {
                    return;
                }
            }
        }
        catch(Exception ex)
        {
            // Exceptions from the transform or graphics go to ExceptionMonitor rather than to the
            // caller.
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void setRange(Range_Double first, Range_Double second, int index)
    {

    }

    @Override
    public void setRangeLimit(Range_Double range, int index)
    {

    }

}
