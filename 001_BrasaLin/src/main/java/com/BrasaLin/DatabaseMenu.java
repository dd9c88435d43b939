/*
 * Adds a database menu to a given menu bar and opens application components when its items are
 * clicked. The constructor attaches the menu and creates its item through addMenuItem, which
 * registers this object as the item's action listener, so every click on it reaches
 * actionPerformed. actionPerformed fetches the shared component manager and compares the event
 * source against the menu items; what is shown depends on which item matched and on
 * ParadigmPanel.state. Exceptions in each step go to ExceptionMonitor instead of propagating to
 * Swing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class DatabaseMenu implements ActionListener {
  /**
   * Reading strings[0] here works because the static block below fills strings before any instance
   * field initializer runs.
   */
  protected JMenu menu = new JMenu(strings[0]);
  protected JMenuItem paradigmMenuItem;
  protected JMenuItem traceMenuItem;
  private static final String[] strings;

  // menu texts are stored XOR-masked
  static {
    // Each entry is interned, so equal texts share one String instance.
    String[] decoded = new String[5];
    for (int n = 0; n < decoded.length; n++) {
      char[] chars = "".toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int mask;
        switch (k % 5) {
          case 0:
            mask = 109;
            break;
          case 1:
            mask = 103;
            break;
          case 2:
            mask = 69;
            break;
          case 3:
            mask = 78;
            break;
          default:
            mask = 108;
            break;
        }
        chars[k] = (char) (chars[k] ^ mask);
      }
      decoded[n] = new String(chars).intern();
    }
    strings = decoded;
  }

  public DatabaseMenu(JMenuBar parentBar) {
    try {
      parentBar.add(menu);
      paradigmMenuItem = addMenuItem(menu, strings[1]);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Returns null instead of throwing when creating or attaching the item fails, so a caller may be
   * left with a null item field.
   */
  protected JMenuItem addMenuItem(JMenu parent, String cmd) {
    JMenuItem item = null;
    try {
      item = new JMenuItem(cmd);
      parent.add(item);
      item.addActionListener(this);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      return null;
    }
    return item;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    try {
      IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
      Object source = actionEvent.getSource();
      // With ParadigmPanel.state 0, a click on the paradigm item shows ParadigmPanel and returns;
      // any other source falls through with target switched to the trace item. With a nonzero
      // state, target stays the paradigm item, so that item leads to the TraceValueWriter call
      // instead.
      JMenuItem target = paradigmMenuItem;
      if (ParadigmPanel.state == 0) {
        if (source == target) {
          cm.showComponent(ParadigmPanel.class.getName(), strings[3], strings[3], true);
          return;
        }
        source = actionEvent.getSource();
        target = traceMenuItem;
      }
      if (source != target) return;
      cm.showComponent(TraceValueWriter.class.getName(), strings[4], strings[2], true);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
}
