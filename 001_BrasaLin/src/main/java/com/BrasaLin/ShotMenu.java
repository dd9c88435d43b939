/*
 * Builds a submenu inside a given menu and turns each click into a batch of commands queued on the
 * AppContext's ViewManager. actionPerformed first handles the actions that need no queue, then
 * clears the queue. Next it queues velocity-column commands for the estimator's sectors, then the
 * command for the chosen action, plus a RedrawCommand when one is needed. It runs the batch
 * through AppContext.executeCommands. Labels and parameter keys come from a string table that the
 * static initializer fills.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Shot Menu
 */
public class ShotMenu implements ActionListener {
	protected JMenu mainMenu = new JMenu(strings[0]);
	protected JMenuItem connectItem;
	protected JMenuItem summaryItem;
	protected JMenuItem chartItem;
	protected JMenuItem reportItem;
	protected JMenuItem selectedItem;
	protected JMenuItem printItem;
	protected JMenuItem addColumnsItem;
	protected JMenuItem calibrationItem;
	protected JMenuItem filterItem;
	protected JMenuItem velocityInputItem;
	protected ShotOptionsDialog firstDialog;
	protected ShotOptionsDialog secondDialog;
	protected ParameterDialog optionsDialog;
	/**
	 * Filled by the static block before any instance is made. Indexes serve both as item labels
	 * and as parameter keys and values put on commands, so an index such as 15 or 23 must stay the
	 * same wherever the same parameter is written.
	 */
	private static final String[] strings;

	/**
	 * Constructor
	 */
	public ShotMenu(JMenu parentMenu) {
		// Item order and separators here set the menu layout. Each item gets this object as its
		// listener, which actionPerformed relies on when it compares event sources.
		try {
			parentMenu.add(mainMenu);
			connectItem = createItem(mainMenu, strings[3]);
			mainMenu.addSeparator();
			addColumnsItem = createItem(mainMenu, strings[4]);
			calibrationItem = createItem(mainMenu, strings[8]);
			filterItem = createItem(mainMenu, strings[6]);
			velocityInputItem = createItem(mainMenu, strings[9]);
			mainMenu.addSeparator();
			summaryItem = createItem(mainMenu, strings[7]);
			chartItem = createItem(mainMenu, strings[5]);
			mainMenu.addSeparator();
			reportItem = createItem(mainMenu, strings[2]);
			selectedItem = createItem(mainMenu, strings[1]);
			mainMenu.addSeparator();
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}

	/**
	 * Creates menu item and connects it to event listener
	 */
	protected JMenuItem createItem(JMenu parentMenu, String title) {
		// Returns null if anything fails, which leaves the matching field null, so no event ever
		// matches it.
		try {
			JMenuItem menuItem = new JMenuItem(title);
			parentMenu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} catch (Exception error) {
			ExceptionMonitor.add(error);
			return null;
		}
	}

	/**
	 * Processes events coming from menu items
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		try {
			// Connecting is handled before the sector check, so it works even when no sectors
			// exist.
			final AppContext context = AppContext.getInstance();
			if (e.getSource() == connectItem) {
				ConnectionManager.getInstance().connect();
				return;
			}
			SharedApplicationData.singleton().getComponentManager();
			final int count = AppContext.getEstimator().getParams().getSectorCount();
			// Every later action needs at least one sector. With a count of 0 an error dialog is
			// shown and nothing is queued or run.
			if (count < 1) {
				JOptionPane.showMessageDialog(null, strings[10], strings[11], JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Velocity input opens its own dialog and returns before the queue is cleared, so
			// commands already queued stay as they are.
			if (e.getSource() == velocityInputItem) {
				new VelocityInputDialog();
				return;
			}
			final ViewManager viewCoordinator = context.getViewManager();
			// Drops whatever an earlier click left queued, including commands from a dialog that
			// was cancelled.
			viewCoordinator.clear();
			boolean updated = false;
			// Showing the selection returns right after the clear, so nothing is executed for this
			// item.
			if (selectedItem == e.getSource()) {
				AppContext.getEstimator().showSelection();
				return;
			}
			// Add columns queues one AddVelocityCommand for every sector. Every other action
			// queues one only for sectors whose velocity column is missing, so later commands find
			// their columns. With count 3 and columns for sectors 1 and 3 present, only sector 2
			// is queued.
			if (e.getSource() == addColumnsItem) {
				for (int i = 1; i <= count; i++) {
					AddVelocityCommand cmd = new AddVelocityCommand();
					cmd.parameters.int_put(strings[15], i);
					cmd.parameters.string_put(strings[23], strings[20]);
					viewCoordinator.add(cmd);
				}
			} else {
				for (int i = 1; i <= count; i++) {
					String columnName = Pecos.getColNameVel(i);
					if (context.shotTable().column_exists(columnName)) {
						continue;
					}
					AddVelocityCommand cmd = new AddVelocityCommand();
					cmd.parameters.int_put(strings[15], i);
					cmd.parameters.string_put(strings[23], strings[20]);
					viewCoordinator.add(cmd);
				}
			}
			if (reportItem == e.getSource()) {
				// Created on first use and reused afterwards, so the default field texts are set
				// only on that first creation.
				if (optionsDialog == null) {
					optionsDialog = new ParameterDialog(null, strings[21], strings[24], strings[22]);
					optionsDialog.setFieldText(0, strings[26]);
					optionsDialog.setFieldText(1, strings[12]);
				}
				optionsDialog.showDialog(strings[19]);
				// Cancelling returns before executeCommands, so the velocity commands queued above
				// are not run by this click.
				if (!optionsDialog.accepted) {
					return;
				}
				// Both values are read once and shared by every per-sector ReportCommand built
				// below.
				double tolerance = optionsDialog.readValue(0, 12.0, 0.0, 100.0);
				double radius = optionsDialog.readValue(1, 600.0, 100.0, 100000.0);
				// One ReportCommand per sector, each carrying its sector number i. With count 2
				// the queue gets two report commands before the redraw.
				for (int i = 1; i <= count; i++) {
					ReportCommand cmd = new ReportCommand();
					cmd.parameters.double_put(strings[16], tolerance);
					cmd.parameters.double_put(strings[18], radius);
					cmd.parameters.int_put(strings[15], i);
					cmd.parameters.string_put(strings[23], strings[20]);
					cmd.parameters.int_put(strings[17], 12);
					cmd.parameters.bool_put(strings[25], false);
					viewCoordinator.add(cmd);
				}
				updated = true;
			}
			// Summary and chart share one branch and one command. The flag stored under key 13 is
			// what tells them apart.
			boolean showSummary = e.getSource() == summaryItem;
			boolean showChart = e.getSource() == chartItem;
			if (showSummary || showChart) {
				// Rebuilt on every use, unlike the report dialog.
				firstDialog = new ShotOptionsDialog(true, false, false);
				firstDialog.showDialog();
				if (!firstDialog.accepted) {
					return;
				}
				boolean showStatistics = firstDialog.getShowStatistics();
				final boolean showTotals = firstDialog.getShowTotals();
				boolean dispersionRadius = firstDialog.getDispersionRadius();
				double radiusSize = firstDialog.getRadiusSize();
				SummaryCommand cmd = new SummaryCommand();
				cmd.parameters.string_put(strings[23], strings[20]);
				cmd.parameters.int_put(strings[17], 12);
				cmd.parameters.bool_put(strings[25], false);
				cmd.parameters.bool_put(strings[13], showChart);
				cmd.parameters.bool_put(strings[14], showStatistics);
				cmd.showTotals = showTotals;
				cmd.dispersionRadius = dispersionRadius;
				cmd.radiusSize = radiusSize;
				viewCoordinator.add(cmd);
				updated = true;
			}
			if (e.getSource() == filterItem) {
				// Filter and calibration open the same kind of options dialog. Filter reads only
				// the target size, while calibration also reads the penalty, narrowed to float.
				secondDialog = new ShotOptionsDialog(false, true, false);
				secondDialog.showDialog();
				if (!secondDialog.accepted) {
					return;
				}
				FilterCommand cmd = new FilterCommand();
				cmd.parameters.string_put(strings[23], strings[20]);
				viewCoordinator.add(cmd);
				cmd.enabled = false;
				cmd.targetSize = secondDialog.getTargetSize();
				updated = true;
			}
			if (e.getSource() == calibrationItem) {
				secondDialog = new ShotOptionsDialog(false, true, false);
				secondDialog.showDialog();
				if (!secondDialog.accepted) {
					return;
				}
				CalibrationTask cmd = new CalibrationTask();
				cmd.parameters.string_put(strings[23], strings[20]);
				cmd.penalty = (float) secondDialog.getPenalty();
				cmd.enabled2 = false;
				cmd.targetSize = secondDialog.getTargetSize();
				viewCoordinator.add(cmd);
				updated = true;
			}
			// The redraw is appended after every command this click queued. updated stays false
			// for Add columns alone, so that case gets no redraw.
			if (updated) {
				viewCoordinator.add(new RedrawCommand());
			}
			// Runs the batch only when something is queued. Add columns with two sectors runs two
			// commands and no redraw. An accepted summary with all columns present runs its own
			// command plus the redraw.
			if (viewCoordinator.getCommandCount() >= 1) {
				context.executeCommands();
			}
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	static {
		// Fills the 27-slot table. Each pass XORs every character with a five-character key chosen
		// by position mod 5, interns the result and stores it in slot i + 1. The state i starts at
		// -1 and rises by one per pass. The pass with i equal to 25 fills the last slot, publishes
		// the array to strings and leaves the loop.
		String[] strArr = new String[27];
		String str = "";
		int i = -1;
		String[] strArr2 = strArr;
		decode:
		while (true) {
			char[] charArray = str.toCharArray();
			int length = charArray.length;
			int i2 = 0;
			while (charArray.length > i2) {
				char c = charArray[i2];
				char c2 = 0;
				switch (i2 % 5) {
					case 0:
						c2 = '*';
						break;
					case 1:
						c2 = '0';
						break;
					case 2:
						c2 = 23;
						break;
					case 3:
						c2 = '~';
						break;
					default:
						c2 = 14;
						break;
				}
				charArray[i2] = (char) (c ^ c2);
				i2++;
			}
			String str2 = new String(charArray).intern();
			switch (i) {
				case 0:
					strArr2[1] = str2;
					str = "";
					strArr2 = strArr;
					i = 1;
					break;
				case 1:
					strArr2[2] = str2;
					str = "";
					strArr2 = strArr;
					i = 2;
					break;
				case 2:
					strArr2[3] = str2;
					str = "";
					strArr2 = strArr;
					i = 3;
					break;
				case 3:
					strArr2[4] = str2;
					str = "";
					strArr2 = strArr;
					i = 4;
					break;
				case 4:
					strArr2[5] = str2;
					str = "";
					strArr2 = strArr;
					i = 5;
					break;
				case 5:
					strArr2[6] = str2;
					str = "";
					strArr2 = strArr;
					i = 6;
					break;
				case 6:
					strArr2[7] = str2;
					str = "";
					strArr2 = strArr;
					i = 7;
					break;
				case 7:
					strArr2[8] = str2;
					str = "";
					strArr2 = strArr;
					i = 8;
					break;
				case 8:
					strArr2[9] = str2;
					str = "";
					strArr2 = strArr;
					i = 9;
					break;
				case 9:
					strArr2[10] = str2;
					str = "";
					strArr2 = strArr;
					i = 10;
					break;
				case 10:
					strArr2[11] = str2;
					str = "";
					strArr2 = strArr;
					i = 11;
					break;
				case 11:
					strArr2[12] = str2;
					str = "";
					strArr2 = strArr;
					i = 12;
					break;
				case 12:
					strArr2[13] = str2;
					str = "";
					strArr2 = strArr;
					i = 13;
					break;
				case 13:
					strArr2[14] = str2;
					str = "";
					strArr2 = strArr;
					i = 14;
					break;
				case 14:
					strArr2[15] = str2;
					str = "";
					strArr2 = strArr;
					i = 15;
					break;
				case 15:
					strArr2[16] = str2;
					str = "";
					strArr2 = strArr;
					i = 16;
					break;
				case 16:
					strArr2[17] = str2;
					str = "";
					strArr2 = strArr;
					i = 17;
					break;
				case 17:
					strArr2[18] = str2;
					str = "";
					strArr2 = strArr;
					i = 18;
					break;
				case 18:
					strArr2[19] = str2;
					str = "";
					strArr2 = strArr;
					i = 19;
					break;
				case 19:
					strArr2[20] = str2;
					str = "";
					strArr2 = strArr;
					i = 20;
					break;
				case 20:
					strArr2[21] = str2;
					str = "";
					strArr2 = strArr;
					i = 21;
					break;
				case 21:
					strArr2[22] = str2;
					str = "";
					strArr2 = strArr;
					i = 22;
					break;
				case 22:
					strArr2[23] = str2;
					str = "";
					strArr2 = strArr;
					i = 23;
					break;
				case 23:
					strArr2[24] = str2;
					str = "";
					strArr2 = strArr;
					i = 24;
					break;
				case 24:
					strArr2[25] = str2;
					str = "";
					strArr2 = strArr;
					i = 25;
					break;
				case 25:
					strArr2[26] = str2;
					strings = strArr;
					break decode;
				default:
					strArr2[0] = str2;
					str = "";
					strArr2 = strArr;
					i = 0;
					break;
			}
		}
	}
}
