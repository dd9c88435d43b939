/*
 * Table cell editor that shows a cell as a button and acts on the cell's Job when the edit ends.
 * getTableCellEditorComponent stores the cell value, sets the button text and raises the editing
 * flag. getCellEditorValue then hands a Working job that passes Verifier checks to the
 * WorkspaceManager singleton, or reports any other state in a dialog. It then clears the flag, so
 * the action runs once per edit that this class starts.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CheckBoxActionEditor extends DefaultCellEditor {
	protected JButton button;
	private String value;
	private boolean editing;
	private Object cellValue;

	/**
	 * Three message pieces filled by the static block: slots 0 and 2 wrap the job state in the
	 * dialog text, and slot 1 follows on a new line.
	 */
	private static final String[] strings;
	// decodes the XOR-masked message texts
	static {
		String[] str = new String[3];
		String[] target = str;
		int slot = 0;
		String source = "";
		int marker = -1;
		// Runs once per slot. Marker starts at -1, so the default case fills slot 0, case 0 fills
		// slot 1, and case 1 fills slot 2, publishes the array and ends the loop.
		while (true) {
			int flag = marker;
			char[] chars = source.toCharArray();
			int len = chars.length;
			char[] mask = chars;

			for (int i2 = 0; (len = len) > i2; i2++) {
				char[] maskCopy = mask;
				int idx = i2;
				char ch = maskCopy[idx];
				int key;

				// The key cycles with position modulo 5, so index 7 is XORed with the case 2 key.
				switch (i2 % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 67;
					break;
				}

				maskCopy[idx] = (char) (ch ^ key);
			}

			String decoded = new String(mask).intern();
			int end = len;

			switch (flag) {
			case 0:
				target[slot] = decoded;
				target = str;
				slot = 2;
				source = "";
				marker = 1;
				continue;
			case 1:
				target[slot] = decoded;
				strings = str;
				break;
			default:
				target[slot] = decoded;
				target = str;
				slot = 1;
				source = "";
				marker = 0;
				continue;
			}

			break;
		}
	}

	// ** Constructor
	public CheckBoxActionEditor(JCheckBox checkBox) {
		super(checkBox);

		this.button = new JButton();
		this.button.setOpaque(true);
		this.button.addActionListener(new EditingStopListener(this));
	}

	// ** table Cell Editor Component
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		final boolean mode = Job.flowFlag == 0;

		if (mode) {
			if (isSelected) {
				this.button.setForeground(table.getSelectionForeground());
				this.button.setBackground(table.getSelectionBackground());

				if (!mode) {
					this.button.setForeground(table.getForeground());
					this.button.setBackground(table.getBackground());
				}
			}
			else {
				this.button.setForeground(table.getForeground());
				this.button.setBackground(table.getBackground());
			}
		}
		else {
			this.button.setBackground(table.getBackground());
		}

		String localValue;
		if (mode) {
			// A null cell shows as an empty button label instead of failing in toString.
			if (value == null) {
				localValue = "";
			}
			else {
				localValue = value.toString();
			}
		}
		else {
			localValue = value.toString();
		}

		this.value = localValue;
		this.button.setText(this.value);
		this.editing = true;
		this.cellValue = value;
		return this.button;
	}

	// ** get cell editor value
	@Override
	public Object getCellEditorValue() {
		final boolean mode = Job.flowFlag == 0;

		checkState: {
			if (mode) {
				if (!this.editing) {
					break checkState;
				}
				if (this.cellValue instanceof Job) {
					final Job taskInfo = (Job) this.cellValue;

					// A Working job is verified by name, path and id and, if valid, processed by
					// id; either way the block is left without a dialog.
					if (taskInfo.getState() == JobState.Working) {
						final Verifier verifier = new Verifier(taskInfo.getName(), taskInfo.getPath(), taskInfo.getId());
						verifier.verify();
						if (verifier.isValid()) {
							WorkspaceManager.getInstance().process(taskInfo.getId());
						}

						if (mode) {
							break checkState;
						}
					}

					String errorMessage = CheckBoxActionEditor.strings[0] + taskInfo.getState().toString()
							+ CheckBoxActionEditor.strings[2];

					errorMessage += "\n" + CheckBoxActionEditor.strings[1];
					JOptionPane.showMessageDialog(null, errorMessage, "", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}

		this.editing = false;

		// Returns a fresh copy of the text set when editing began, so the table receives the
		// button text rather than the original cell object.
		return new String(this.value);
	}

	// ** stop Cell Editing
	@Override
	public boolean stopCellEditing() {
		// Clearing the flag first means a getCellEditorValue call made once stopping begins
		// returns the text without running the job action.
		this.editing = false;
		return super.stopCellEditing();
	}

	// ** fire Editing Stopped
	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
}
