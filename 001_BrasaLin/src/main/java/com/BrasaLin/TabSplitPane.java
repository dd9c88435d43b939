/*
 * Shows a horizontal split with a navigator panel on the left and a tab set on the right. The pane
 * also answers the correction-key queries from stored strings. When handleGenericObjectListener is
 * called, it builds a tab title from the navigator's current name and type. If a tab with that
 * title already exists, it is selected. Otherwise a ShotPanel or MainWindow tab is added,
 * depending on the type, with a TabbedPaneHeader as its tab component. The constructor also
 * registers the pane with the Messenger singleton.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class TabSplitPane extends JSplitPane implements ActionListener, GenericObjectListener.Listener, Messenger.Listener, ItemListener, CorrectionKeys {
    protected JTabbedPane tabs = new JTabbedPane();
    protected NavigatorPanel navigator;

    /**
     * Entry 0 is the shot key, and entry 2 serves as both the receiver and the source key. Entry 1
     * is the format pattern that turns the navigator's name and type into a tab title.
     */
    private static final String[] STRINGS = new String[3];

    static {
        for (int i = 0; i < STRINGS.length; i++) {
            STRINGS[i] = decode("");
        }
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Uses the same per-position XOR as the stats panel's decoder but with its own keys, and
        // the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String getShotKey() {
        return STRINGS[0];
    }

    @Override
    public String getReceiverKey() {
        return STRINGS[2];
    }

    @Override
    public String getSourceKey() {
        return STRINGS[2];
    }

    @Override
    public boolean isCorrectionEnabled() {
        return true;
    }

    public TabSplitPane() {
        super(JSplitPane.HORIZONTAL_SPLIT);

        try {
            // The tabs are attached before the navigator area is built. If building fails, the
            // left component is null, and navigator stays unset when the NavigatorPanel
            // constructor was what threw.
            setRightComponent(tabs);
            setLeftComponent(createNavigatorArea());
            setOneTouchExpandable(true);
            Messenger.singleton().addListener(this);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    protected JComponent createNavigatorArea() {
        try {
            LinearLayoutWidget panel = LinearLayoutWidget.vert(0, null);
            // The navigator is given this pane. Its name and type fields are what
            // handleGenericObjectListener reads later.
            navigator = new NavigatorPanel(this);
            panel.addComponent(navigator,10);
            return panel;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public void itemStateChanged(ItemEvent e) {

    }

    @Override
    public void handleMessenger(Messenger.Message messageType, Object source, Object value) {

    }

    @Override
    public void handleGenericObjectListener(Object source, Object value) {
        try {
            // The source and value arguments are ignored, and the title comes only from the
            // navigator's fields. Any exception here, including an unset navigator, goes to
            // ExceptionMonitor.
            String name = navigator.name;
            String type = navigator.type;
            String title = String.format(STRINGS[1], name, type);

            for (int i = 0; i < tabs.getTabCount(); i++) {
                String tabTitle = tabs.getTitleAt(i);
                // Titles are compared case-insensitively, so a matching tab is reselected and no
                // duplicate is added.
                if (tabTitle.equalsIgnoreCase(title)) {
                    tabs.setSelectedIndex(i);
                    return;
                }
            }

            // Only these two types open a tab, and any other type adds nothing. The header goes on
            // index getTabCount() - 1 because addTab appends at the end.
            if (type.equalsIgnoreCase(Pecos.Pattern)) {
                tabs.addTab(title, new ShotPanel(name));
                tabs.setTabComponentAt(tabs.getTabCount() - 1, new TabbedPaneHeader(tabs));
            }
            if (type.equalsIgnoreCase(Pecos.SPS)) {
                tabs.addTab(title, new MainWindow(name));
                tabs.setTabComponentAt(tabs.getTabCount() - 1, new TabbedPaneHeader(tabs));
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

}
