/*
 * Builds one menu on the given menu bar and acts as the ActionListener for its items. A click
 * either opens a panel through the shared component manager, exports shot traces to a file, or
 * calls onCancel. The action is chosen by comparing the event source with the item fields. Errors
 * are recorded in ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener {
	protected JMenu menu = new JMenu (MainMenu.labels[13]);
	protected JMenuItem importItem;
	protected JMenuItem exportItem;
	protected JMenuItem helpItem;
	protected JMenuItem settingsItem;
	protected JMenuItem processItem;
	protected JMenuItem viewItem;
	protected JMenuItem helpPanelItem;
	protected JMenuItem tableItem;
	protected JMenuItem openItem;
	/**
	 * Fourteen entries: index 13 names the menu, 10 to 12 label the created items, 4 to 9 title
	 * the panels, and 0 to 3 serve export and error text.
	 */
	private static final String[] labels = decode (new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", ""});


	// Strings are stored masked with a rolling five-value XOR key
	private static String[] decode (String[] values) {
		String[] result = new String [values.length];
		for (int n = 0; n < values.length; n++) {
			char[] chars = values[n].toCharArray ();
			for (int c = 0; c < chars.length; c++) {
				int mask;
				// Same scheme as the other decoders but with its own five key values, so strings
				// from one class do not decode with another class's keys.
				switch (c % 5) {
					case 0:  mask = 116; break;
					case 1:  mask = 81;  break;
					case 2:  mask = 12;  break;
					case 3:  mask = 64;  break;
					default: mask = 87;  break;
				}
				chars[c] = (char)(chars[c] ^ mask);
			}
			result[n] = new String (chars).intern ();
		}
		return result;
	}


	/**
	 * Only the import, export and help-panel items are created here. The other item fields stay
	 * null unless set elsewhere, so a click can never match their branches in actionPerformed.
	 */
	public MainMenu (JMenuBar menuBar) {
		try {
			menuBar.add (menu);
			importItem = addItem (menu, MainMenu.labels[11]);
			exportItem = addItem (menu, MainMenu.labels[12]);
			menu.addSeparator ();
			helpPanelItem = addItem (menu, MainMenu.labels[10]);
		}
		catch (Exception ex) {
			ExceptionMonitor.add (ex);
		}
	}


	/**
	 * Registering this object as the listener routes every click to actionPerformed. Returns null
	 * if creating or adding the item fails.
	 */
	protected JMenuItem addItem (JMenu menu, String text) {
		try {
			JMenuItem item = new JMenuItem (text);
			menu.add (item);
			item.addActionListener (this);
			return item;
		}
		catch (Exception ex) {
			ExceptionMonitor.add (ex);
		}

		return null;
	}


	/**
	 * Throwing and catching at once gives ExceptionMonitor an exception with a stack trace at this
	 * call site.
	 */
	protected void reportError () throws Exception {
		try {
			throw new Exception (MainMenu.labels[3]);
		}
		catch (Exception ex) {
			ExceptionMonitor.add (ex);
		}
	}


	/**
	 * Reads the first shot only to learn the trace length, then writes up to 100 shots. For
	 * example, a 250-row table gives rows = 100, and a 40-row table gives 40.
	 */
	protected void exportTable () {
		TraceWriter writer = null;
		try {
			String output = Tools_Chooser.getFileName ();
			Table_Abstract table = AppContext.getInstance ().shotTable ();

			int pk = table.column_indexOfColumn (MainMenu.labels[1]);
			int shot = table.getInt (0, pk);

			Ensemble e = new Ensemble ();
			AppContext.getInstance ().readShot (e, shot, true);

			int samples = e.trace (0).data ().length ();
			int rows    = Math.min (100, table.row_count ());

			writer = new TraceWriter (output, samples);
			writer.writeHeader (MainMenu.labels[0], MainMenu.labels[1], rows);

			for (int n = 0; n < rows; n++) {
				shot = table.getInt (n, pk);
				// The same ensemble is reused for each shot, so its traces are cleared before the
				// next read.
				e.clearTraces (false);
				AppContext.getInstance ().readShot (e, shot, true);
				writer.writeEnsemble (e, shot, -9999, -9999);

				// The progress line uses the table's full row count, not the capped `rows`.
				System.out.println (String.format (MainMenu.labels[2], n, table.row_count ()));
			}

			writer.close ();
		}
		catch (Exception ex) {
			ExceptionMonitor.add (ex);
		}
		finally {
			// This runs on both the success and the failure path, so the file is closed even when
			// a read or write throws partway through.
			try {
				if (writer != null) writer.close ();
			}
			catch (Exception ex) {
				ExceptionMonitor.add (ex);
			}
		}
	}



	protected void onCancel () {
	}


	@Override
	public void actionPerformed (ActionEvent ev) {
		try {
			IComponentManager m = SharedApplicationData.singleton ().getComponentManager ();

			// Source identity decides the action. Each showComponent call passes the panel class
			// name and one label as both of its text arguments.
			if (openItem == ev.getSource ()) {
				onCancel ();
			}
			else if (tableItem == ev.getSource ()) {
				exportTable ();
			}
			else if (viewItem == ev.getSource ()) {
				m.showComponent (SegyTabbedPane.class.getName (), MainMenu.labels[9], MainMenu.labels[9], true);
			}
			else if (processItem == ev.getSource ()) {
				m.showComponent (ProcessingPanel.class.getName (), MainMenu.labels[8], MainMenu.labels[8], true);
			}
			else if (helpPanelItem == ev.getSource ()) {
				m.showComponent (HelpPanel.class.getName (), MainMenu.labels[7], MainMenu.labels[7], true);
			}
			else if (exportItem == ev.getSource ()) {
				m.showComponent (ExportPanel.class.getName (), MainMenu.labels[6], MainMenu.labels[6], true);
			}
			else if (importItem == ev.getSource ()) {
				m.showComponent (ImportPanel.class.getName (), MainMenu.labels[5], MainMenu.labels[5], true);
			}
			else if (settingsItem == ev.getSource ()) {
				m.showComponent (MainPanel.class.getName (), MainMenu.labels[4], MainMenu.labels[4], true);
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add (ex);
		}
	}
}
