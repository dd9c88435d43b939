/*
 * Swing menu item that keeps its owning MenuContainer and stores its text in title, shown in the
 * registry's default font.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

public class LabelMenuItem extends JMenuItem {
    
    final MenuContainer parent;
    public String title;
    
    public LabelMenuItem(MenuContainer owner, String text)
    {
        super();
        parent = owner;
        
        // If setting the text or font fails, the failure is reported and the item is still
        // constructed.
        try
        {   
            title = text;
            this.setText(title);
            this.setFont( FontRegistry.defaultFont);
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
}
