/*
 * Window listener that ends the application when its window is closing, choosing the exit status
 * from preventExit and the shared static WindowBase.exitOnClose; it ignores all other window
 * events.
 */
package com.BrasaLin;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

public class ExitOnCloseListener extends WindowBase implements WindowListener {
    
    public ExitOnCloseListener(ArrayList<WindowItem> exitClosingList_, String labelHeader_, int width_, int heightOfFrame_) {
        super(exitClosingList_, labelHeader_, width_, heightOfFrame_);
        // exitOnClose is static, so each listener built while AppContext.flagValue is nonzero
        // toggles it again; two such constructions restore the earlier value.
        if(AppContext.flagValue != 0) WindowBase.exitOnClose = !WindowBase.exitOnClose;
    }
    
    @Override
    public void windowOpened(WindowEvent e) {}
    
    @Override
    public void windowClosing(WindowEvent e) {
        int status = this.preventExit ? 1 : 0;
        // With exitOnClose true the JVM exits here, with status 1 if preventExit is set and 0
        // otherwise; with it false, an exit happens only with status 0.
        if (!WindowBase.exitOnClose) {
            // the application keeps running while exit is prevented
            if (status != 0) {
                return;
            }
            status = 0;
        }
        System.exit(status);
    }
    
    @Override
    public void windowClosed(WindowEvent e) {}
    
    @Override
    public void windowIconified(WindowEvent e) {}
    
    @Override
    public void windowDeiconified(WindowEvent e) {}
    
    @Override
    public void windowActivated(WindowEvent e) {}
    
    @Override
    public void windowDeactivated(WindowEvent e) {}
}
