/*
 * Builds a menu for running and controlling a task through the AppContext singleton and dispatches
 * its item clicks. Labels, dialog texts and TraceSorter arguments come from a 14-entry string
 * table that the static initializer fills before any instance exists.
 * ColumnDefinition.countingEnabled, read at construction and again on each click, decides which
 * items exist and which branches can fire. The setup item gathers ExperimentSettings through a
 * ParameterDialog, while run and clear hand a TraceSorter to runTask and then call refresh.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class SimulationMenu implements ActionListener {
    
    public SimulationMenu(JMenuBar menuBar_) {
        try{
            menuBar_.add(this.menu);
            // With countingEnabled true the menu is added with no items. Otherwise run, pause and
            // setup are created only when AppContext reports ready, while clear and export are
            // added either way.
            if (!ColumnDefinition.countingEnabled) {
                if(AppContext.getInstance().isReady()){
                    // Labels do not follow table order: run uses entry 1, pause 0, setup 2, clear
                    // 5 and export 3.
                    this.runItem = createItem(this.menu,mStrings1[1]);
                    this.pauseItem = createItem(this.menu,mStrings1[0]);
                    this.menu.addSeparator();
                
                    this.setupItem = createItem(this.menu,mStrings1[2]);
                    this.menu.addSeparator();
                }

                this.clearItem = createItem(this.menu,mStrings1[5]);
                this.exportItem = createItem(this.menu,mStrings1[3]);
            }
        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    
    protected JMenuItem createItem(JMenu menu_,String s_) {
        try{
            JMenuItem m = new JMenuItem(s_);
            menu_.add(m);
            m.addActionListener(this);
            return m;
        }catch(Exception e){
            ExceptionMonitor.add(e);
            // Returns null after logging, which leaves that item field null so no click source can
            // equal it.
            return null;
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Read once per click, so a change to countingEnabled after construction changes the
        // dispatch without rebuilding the menu.
        boolean z = ColumnDefinition.countingEnabled;
        try{
            SharedApplicationData.singleton().getComponentManager();
            if (!z && e.getSource() == this.setupItem){
                
                ParameterDialog od = new ParameterDialog(null,mStrings1[2],mStrings1[9],mStrings1[8],mStrings1[10],mStrings1[13]);
                od.showDialog(mStrings1[12]);
                // Cancelling returns at once and leaves the current settings as they were.
                if(!od.accepted) return;
                
                ExperimentSettings settings = new ExperimentSettings();
                // The fields are read by index 0 to 3, in the order the four labels were given to
                // the dialog; the three numbers of each call go to readValue unchanged.
                settings.duration = od.readValue(0,2000.0,200.0,12000.0);
                settings.stepSize = od.readValue(1,100.0,25.0,2000.0);
                settings.offset = od.readValue(2,0.0,0.0,50000.0);
                settings.limit = od.readValue(3,20000.0,0.0,50000.0);
                AppContext.getInstance().setSettings(settings);
            }
            
            // Setup has no return, but with z false no later test can match the setup item, so
            // nothing else runs for it.
            if(!z && e.getSource() == this.pauseItem){
                AppContext.getInstance().pause();
                return;
            }
            
            if (!z && e.getSource() == this.exportItem) {
               AppContext.getInstance().export();
               return;
            }
            
            if(!z && e.getSource() == this.clearItem){
                // Clear passes null as the second argument, unlike run, and refresh is called as
                // soon as runTask returns.
                TraceSorter sorter = new TraceSorter(mStrings1[11],null);
                AppContext.getInstance().runTask(sorter);
                AppContext.getInstance().refresh();
                return;
            }
            
            // With z true this is the only branch that can match, and the setup item takes the
            // role of the run item.
            if(e.getSource() == (z ? this.setupItem : this.runItem)){
                TraceSorter sorter = new TraceSorter(mStrings1[6],mStrings1[7]);
                AppContext.getInstance().runTask(sorter);
                
                AppContext.getInstance().refresh();
            }
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }
    
    protected JMenu menu = new JMenu(mStrings1[4]);
    
    protected JMenuItem setupItem;
    protected JMenuItem runItem;
    protected JMenuItem pauseItem;
    protected JMenuItem clearItem;
    protected JMenuItem exportItem;

    private static final String[] mStrings1;
    
    // decodes the XOR-masked string table
    static {
        // Same fill pattern as the other tables: iC runs from -1 to 12, the passes -1 to 11 store
        // slots 0 to 12 and advance, and iC 12 stores slot 13 and stops, giving exactly 14
        // entries.
        int iN = 14;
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
                        k = 5;
                        break;
                    case 1:
                        k = 101;
                        break;
                    case 2:
                        k = 42;
                        break;
                    case 3:
                        k = 85;
                        break;
                    default:
                        k = 112;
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
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 3:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 4:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 5:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 6:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 7:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 8:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 9:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 10:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 11:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 12:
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
