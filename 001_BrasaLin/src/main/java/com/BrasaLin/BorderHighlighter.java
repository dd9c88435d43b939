/*
 * Shows an AbstractButton's border while the pointer is over it and hides it when the pointer
 * leaves, by calling setBorderPainted on the event's source component.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class BorderHighlighter extends MouseAdapter {
    
    @Override
    public void mouseEntered(MouseEvent e) {
        try{
            Component component = e.getComponent();
            // Returns early only when Flags7.state is 0 and the source is not a button; in every
            // other case the cast below runs, and any exception from it or the call goes to
            // ExceptionMonitor.
            if (Flags7.state == 0 && !(component instanceof AbstractButton)) {
                return;
            }
            ((AbstractButton)component).setBorderPainted(true);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
        try{
            Component component = e.getComponent();
            if (Flags7.state == 0 && !(component instanceof AbstractButton)) {
                return;
            }
            ((AbstractButton)component).setBorderPainted(false);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }
}
