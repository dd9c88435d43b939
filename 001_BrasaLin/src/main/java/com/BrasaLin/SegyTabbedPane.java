/*
 * Tabbed pane showing one Segy and one Segy_Dictionary through two tabs, each given the same pair
 * of instances. Tab titles come from the class's static string table, which is filled at class
 * load.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTabbedPane;

public class SegyTabbedPane extends JTabbedPane { 
    
    protected Segy segy;
    protected SegyPrimaryTab firstTab;
    protected SegySecondaryTab secondTab;
    
    protected Segy_Dictionary segyDictionary;
    
    
    public SegyTabbedPane()
    {              
        // The Segy and dictionary are created outside the try, so both exist even if building a
        // tab fails.
        segy = new Segy();
        segyDictionary = new Segy_Dictionary();
               
        try
        {            
            firstTab = new SegyPrimaryTab(segy, segyDictionary);            
            secondTab = new SegySecondaryTab(segy, segyDictionary);            
            // strings[0] titles the primary tab at index 0 and strings[1] the secondary tab at
            // index 1; both tabs are built before either is added, so if one constructor throws,
            // neither tab is added.
            addTab(strings[0], firstTab);
            addTab(strings[1], secondTab);            
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    private static final String[] strings = new String[2];
    
    // Decodes the XOR-masked string table.
    static
    {
        String[] encoded = { "", "" };
        for(int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for(int k = 0; k < chars.length; k++)
            {
                // This key set differs from those of the other classes, so each table is decoded
                // only with its own keys.
                int key;
                switch(k % 5)
                {
                    case 0: key = 118; break;
                    case 1: key = 33; break;
                    case 2: key = 40; break;
                    case 3: key = 50; break;
                    default: key = 93; break;
                }
                chars[k] = (char)(chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
    
}
