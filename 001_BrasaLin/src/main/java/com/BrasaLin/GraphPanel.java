/*
 * GraphPanel is a Swing panel that hands its drawing to a ChartRenderer. It draws the rendered
 * image at the panel's current size, using the value range set through setRange.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class GraphPanel extends JPanel
{
    protected ChartRenderer renderer = new ChartRenderer();
    protected double minValue = 0;
    protected double maxValue = 100;

    public GraphPanel()
    {
    }

    public void setColor(Color color)
    {
        try
        {
            // A null colour is ignored, so the renderer keeps its previous colour.
            if (color != null)
                renderer.color = color;
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    public void setTitle(String title)
    {
        try
        {
            renderer.setTitle(title);
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
    
    public void setRange(double min, double max)
    {
        try
        {
            minValue = min;
            maxValue = max;
            // Only setRange repaints right away; colour and title changes show on the next paint.
            repaint();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void paintComponent(Graphics g)
    {
        try
        {
            // Each paint renders a new image at the panel's current width and height.
            Dimension size = getSize();
            ((Graphics2D)g).drawImage(renderer.render(size.width, size.height, minValue, maxValue), 0, 0, null);
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
}
