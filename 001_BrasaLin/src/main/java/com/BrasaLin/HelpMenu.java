/*
 * Adds a menu to a given menu bar and handles its item clicks, either opening a registered
 * component through the shared IComponentManager or starting an external program found under a
 * home subdirectory. The menu label, component title and program location come from a string table
 * that the static initializer fills once. The static helpMenuMode decides which item triggers
 * which action, and in mode 0 it also lets enabled disable the whole menu.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class HelpMenu implements ActionListener {
    
    public HelpMenu(JMenuBar menuBar_) {
        try{
            // The menu field is initialised before this body runs, and the static table before
            // that, so mStrings1 is already filled here.
            menuBar_.add(this.menu);
            
            if (helpMenuMode == 0) {
                if (!this.enabled) {
                    this.menu.setEnabled(false);
                }
            }
            
            // createItem registers this object as the listener, so clicks on the item arrive in
            // actionPerformed.
            this.showItem = createItem(this.menu, mStrings1[0]);
        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    
    protected JMenuItem createItem(JMenu menu_, String text) {
        try{
            JMenuItem m = new JMenuItem(text);
            menu_.add(m);
            m.addActionListener(this);
            return m;
        }catch(Exception e){
            ExceptionMonitor.add(e);
            // On failure the error is logged and null is returned, so callers may end up holding a
            // null item.
            return null;
        }
    }
    
    protected void launchTool() {
        try{
            // Resolves the home subdirectory named by table entry 2, searches it for entry 3, and
            // returns silently unless the result is an existing file, before exec starts it as a
            // separate process.
            String directory = SharedApplicationData.singleton().homeSubDirectory(mStrings1[2]);
            
            String path = Tools_FileSystem.findFile(mStrings1[3], directory, true);
            
            if (!Tools_FileSystem.exists_file(path)) {return;}
            
            Runtime.getRuntime().exec(path);
        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try{
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            
            // In mode 0 the launch item starts the tool and the show item opens the component; in
            // any other mode the launch item opens the component and nothing starts the tool.
            // Clicks from any other source are ignored.
            if (helpMenuMode == 0) {
                if (e.getSource() == this.launchItem) {
                    launchTool();
                    return;
                }
            }
            if (helpMenuMode == 0) {
                if (e.getSource() != this.showItem) {return;}
            } else if (e.getSource() != this.launchItem) {return;}
            // Opens the component registered under the Container class name, passing table entry
            // 1, which is also the menu label, for both text arguments.
            componentManager.showComponent(Container.class.getName(), mStrings1[1], mStrings1[1], true);
            
        }catch(Exception eX){
            ExceptionMonitor.add(eX);
        }
    }
    
    protected JMenu menu = new JMenu(mStrings1[1]);
    
    protected JMenuItem launchItem;
    protected JMenuItem showItem;
    
    protected boolean enabled = true;
    
    public static int helpMenuMode;
    
    private static final String[] mStrings1;
    
    // decodes the XOR-masked string table
    static {
        // iC starts at -1, so the first pass takes the default branch; the passes with iC -1, 0
        // and 1 store slots 0 to 2 and advance, and iC 2 stores slot 3 and ends the loop, filling
        // exactly iN = 4 entries.
        int iN = 4;
        int iS = 0;
        int iC = -1;
        String[] mStrings0 = new String[iN];
        Object obj = mStrings0;
        String s = "";
        for (;;) {
            char[] ac = s.toCharArray();
            for (int i = 0, j = ac.length; i < j; i++) {
                int k;
                // The key cycles through five values by character position, and applying the same
                // key twice restores a character.
                switch (i % 5) {
                    case 0:
                        k = 91;
                        break;
                    case 1:
                        k = 43;
                        break;
                    case 2:
                        k = 68;
                        break;
                    case 3:
                        k = 53;
                        break;
                    default:
                        k = 24;
                        break;
                }
                
                ac[i] = (char)(ac[i] ^ k);
            }
            
            s = new String(ac).intern();
            switch (iC) {
                case 0:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 1:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 2:
                    ((String[])(obj))[iS] = s;
                    break;
                default:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
            }
            break;
        }
        mStrings1 = mStrings0;
    }
    
    
}
