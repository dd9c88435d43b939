/*
 * Builds one top-level menu, with a nested submenu, on the given menu bar and acts as the single
 * ActionListener for every item it creates. Item labels come from a table decoded once in the
 * static initializer, so instance field initializers can already read it. actionPerformed compares
 * the event source with the stored item fields. Depending on the item, it opens a dialog, shows a
 * managed component, runs import or export, or toggles the shared expert-mode flag. Exceptions
 * during construction and event handling go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu2 implements ActionListener {

    /**
     * Both menus read the strings table while the instance is being set up; this works because the
     * static initializer finishes before any constructor runs.
     */
    protected JMenu mainMenu = new JMenu(strings[15]), viewMenu = new JMenu(strings[24]);
    protected JMenuItem importItem, exportItem, picksItem, tracesItem, viewItem;
    protected JMenuItem helpItem, settingsItem, toolsItem, aboutItem, helpPanelItem, optionsItem;
    protected JMenuItem columnsItem, refreshItem, exitItem;
    protected JCheckBoxMenuItem expertModeItem;
    protected RecentFilesMenu recentFilesMenu;
    /**
     * Created on the first click of the settings item and reused for later clicks.
     */
    protected SettingsDialog settingsDialog = null;

    private static final String[] strings;

    // Menu texts are stored XOR-encoded and decoded when the class is loaded.
    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // Decoded text goes into a separate array of the same length, so every index matches the
        // encoded table.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key depends only on the character position modulo 5, so it repeats every
                // five characters; for example, position 7 uses the same key as position 2.
                switch (pos % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 33;
                        break;
                    default:
                        key = 102;
                        break;
                }
                // XOR with a fixed key undoes itself, so applying the same key again would restore
                // the stored characters.
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal labels share a single String instance.
            strings[index] = new String(chars).intern();
        }
    }

    public MainMenu2 (JMenuBar menuBar)
    {
        // If any step throws, the items after it are not built; their fields stay null and never
        // match an event source in actionPerformed.
        try {
            menuBar.add(mainMenu);

            picksItem = createMenuItem(mainMenu, strings[19]);
            tracesItem = createMenuItem(mainMenu, strings[25]);
            mainMenu.addSeparator();

            settingsItem = createMenuItem(mainMenu, strings[17]);
            mainMenu.addSeparator();

            importItem = createMenuItem(mainMenu, strings[14]);
            exportItem = createMenuItem(mainMenu, strings[18]);
            mainMenu.addSeparator();

            mainMenu.add(viewMenu);
            viewItem = createMenuItem(viewMenu, strings[27]);
            mainMenu.addSeparator();

            toolsItem = createMenuItem(mainMenu, strings[13]);
            helpItem = createMenuItem(mainMenu, strings[26]);
            mainMenu.addSeparator();

            // This starting label is the same entry actionPerformed restores when expert mode is
            // switched off.
            expertModeItem = createCheckBoxItem(mainMenu, strings[11]);
            recentFilesMenu = new RecentFilesMenu(mainMenu);
            mainMenu.addSeparator();

            aboutItem = createMenuItem(mainMenu, strings[23]);
            columnsItem = createMenuItem(mainMenu, strings[16]);
            helpPanelItem = createMenuItem(mainMenu, strings[22]);
            optionsItem = createMenuItem(mainMenu, strings[2]);
            mainMenu.addSeparator();

            refreshItem = createMenuItem(mainMenu, strings[21]);
            exitItem = createMenuItem(mainMenu, strings[20]);
            
        }
        catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected JCheckBoxMenuItem createCheckBoxItem(JMenu menu, String text)
    {
        // Registers this object as the listener so clicks reach actionPerformed; if anything
        // throws, the exception is recorded and null is returned, so the caller's field stays
        // null.
        try {
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    return null;
    }

    protected JMenuItem createMenuItem(JMenu menu, String text)
    {
        // Follows the same pattern as createCheckBoxItem, but creates a plain item.
        try {
            JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch(Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try {
            // The component manager is looked up on every event, even for branches that never use
            // it.
            IComponentManager windowManager = SharedApplicationData.singleton().getComponentManager();

            if (event.getSource() == settingsItem)
            {
                if (settingsDialog == null)
                    settingsDialog = new SettingsDialog();
                settingsDialog.show();
            }
            else if (event.getSource() == columnsItem)
            {
                // The same string is passed as both text arguments, unlike the other showComponent
                // calls.
                windowManager.showComponent(ClassPanel.class.getName(), strings[4], strings[4], true);
            }
            else if (event.getSource() == exportItem)
            {
                (new ExportAction()).run();
            }
            else if (event.getSource() == importItem)
            {
                (new ImportAction()).run();
            }
            else if (event.getSource() == expertModeItem)
            {
                // The global flag is flipped first, and the check mark and label are then set from
                // it, so the item matches the flag even if the two had drifted apart.
                SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;
                expertModeItem.setState(SharedApplicationData.ExpertMode);
                // Expert mode switches the label to strings[8]; turning it off restores the label
                // the item was created with.
                if (SharedApplicationData.ExpertMode)
                    expertModeItem.setText(strings[8]);
                else
                    expertModeItem.setText(strings[11]);
            }
            else if (event.getSource() == helpItem)
            {
                windowManager.showComponent(PageSelectionWidget.class.getName(), strings[3], strings[7], true);
            }
            else if (event.getSource() == viewItem)
            {
                Launcher.getInstance().runCommand(2, 1);
            }
            else if (event.getSource() == exitItem)
            {
                new ExitAction();
            }
            else if (event.getSource() == refreshItem)
            {
                new RefreshAction();
            }
            else if (event.getSource() == toolsItem)
            {
                windowManager.showComponent(ShotCorrectionTask.class.getName(), strings[9], strings[12], true);
            }
            else if (event.getSource() == tracesItem)
            {
                new TraceDialog(ComponentType.Traces, false);
            }
            else if (event.getSource() == picksItem)
            {
                new TraceDialog(ComponentType.Picks, false);
            }
            else if (event.getSource() == helpPanelItem)
            {
                windowManager.showComponent(HelpPanel.class.getName(), strings[1], strings[6], true);
            }
            else if (event.getSource() == aboutItem)
            {
                windowManager.showComponent(AboutPanel.class.getName(), strings[5], strings[10], true);
            }
            else if (event.getSource() == optionsItem)
            {
                windowManager.showComponent(OptionsPanel.class.getName(), strings[0], strings[2], true);
            }
        }
        catch(Exception e) {
            // An exception from any branch is recorded here and not thrown back to the code that
            // dispatched the event.
            ExceptionMonitor.add(e);
        }
    }

}
