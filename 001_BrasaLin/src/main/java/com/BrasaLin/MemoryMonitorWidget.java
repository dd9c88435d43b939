/*
 * MemoryMonitorWidget is a horizontal row of bevelled labels driven by a Swing timer. Every five
 * seconds it forces a garbage collection and writes the JVM's free memory, in millions of bytes,
 * into the first label. The label turns red below 50 and blue otherwise. Labels after the first
 * are created but never written.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class MemoryMonitorWidget extends LinearLayoutWidget implements ActionListener
{
    private static final String memoryFormat = decode("");

    /**
     * A javax.swing.Timer fires on the event dispatch thread, so updating the labels from
     * actionPerformed needs no extra hand-off.
     */
    protected Timer refreshTimer = new Timer(5000, this);
    protected java.util.ArrayList<JLabel> labels = new java.util.ArrayList<JLabel>();

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 28; break;
                case 1: key = 90; break;
                case 2: key = 6; break;
                case 3: key = 35; break;
                default: key = 48; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public MemoryMonitorWidget(int numLabels)
    {
        super(LinearLayoutWidget.Direction.Horizontal, 0, null);
        try
        {
            // With numLabels of 0, labels.get(0) throws on every tick; each exception is caught
            // and passed to ExceptionMonitor.
            for(int i = 0; i < numLabels; i++)
            {
                JLabel label = new JLabel();
                label.setBorder(BorderFactory.createRaisedBevelBorder());
                addComponent(label, 8);
                labels.add(label);
            }
            refreshTimer.start();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == refreshTimer)
            {
                long now = System.currentTimeMillis();
                // Collecting first makes the free figure include memory that was only waiting to
                // be reclaimed.
                System.gc();
                now = System.currentTimeMillis();
                // Integer division by one million: 73,500,000 free bytes shows as 73.
                long free = Runtime.getRuntime().freeMemory()/1000000;

                labels.get(0).setText(String.format(memoryFormat, free));
                // The threshold is in the same units as the shown number, so 49 turns red and 50
                // stays blue.
                if (free < 50)
                    labels.get(0).setForeground(Color.red);
                else
                    labels.get(0).setForeground(Color.blue);
            }
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
}
