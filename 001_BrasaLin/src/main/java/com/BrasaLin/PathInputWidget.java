/*
 * Form that asks for a path name, checks it on every edit and shows the result. The constructor
 * lays out three caption rows (input, status, full path) and validates once, so the status already
 * shows a message for the empty starting text. Each document event reruns validatePath, which
 * writes the status and full path labels, and then broadcasts the widget to the change listeners.
 * Because of that order, listeners read an already refreshed state. getInput returns the raw text.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PathInputWidget extends GridLayoutWidget implements DocumentListener {
	protected GenericObjectListener changeListeners;
	protected JTextField input;
	protected JLabel status;
	protected JLabel fullPathLabel;

	/**
	 * When zero, validatePath runs its full checks; any other value takes a shorter branch.
	 */
	public static int errors;

	/**
	 * Ten caption and message texts filled by the static block and indexed by the constructor and
	 * validatePath.
	 */
	private static final String[] strings;
	// decodes the XOR-masked label and message texts
	static {
		String[] str = new String[10];
		String[] target = str;
		int slot = 0;
		String source = "";
		int next = -1;
		// Marker walks -1, 0, 1 up to 8, filling slots 0 through 9 in order; case 8 fills the last
		// slot and publishes the array.
		while (true) {
			int marker = next;
			char[] chars = source.toCharArray();
			int len = chars.length;
			char[] values = chars;

			for (int i2 = 0; (len = len) > i2; i2++) {
				char[] copy = values;
				int idx = i2;
				char ch = copy[idx];
				int key;

				switch (i2 % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 45;
					break;
				}

				copy[idx] = (char) (ch ^ key);
			}

			String decoded = new String(values).intern();
			int end = len;

			switch (marker) {
			case 0:
				target[slot] = decoded;
				target = str;
				slot = 2;
				source = "";
				next = 1;
				continue;
			case 1:
				target[slot] = decoded;
				target = str;
				slot = 3;
				source = "";
				next = 2;
				continue;
			case 2:
				target[slot] = decoded;
				target = str;
				slot = 4;
				source = "";
				next = 3;
				continue;
			case 3:
				target[slot] = decoded;
				target = str;
				slot = 5;
				source = "";
				next = 4;
				continue;
			case 4:
				target[slot] = decoded;
				target = str;
				slot = 6;
				source = "";
				next = 5;
				continue;
			case 5:
				target[slot] = decoded;
				target = str;
				slot = 7;
				source = "";
				next = 6;
				continue;
			case 6:
				target[slot] = decoded;
				target = str;
				slot = 8;
				source = "";
				next = 7;
				continue;
			case 7:
				target[slot] = decoded;
				target = str;
				slot = 9;
				source = "";
				next = 8;
				continue;
			case 8:
				target[slot] = decoded;
				strings = str;
				break;
			default:
				target[slot] = decoded;
				target = str;
				slot = 1;
				source = "";
				next = 0;
				continue;
			}

			break;
		}
	}

	public PathInputWidget(int margin) {
		super(margin, strings[2]);
		try {
			this.changeListeners = new GenericObjectListener();
			this.input = new JTextField("");
			this.status = new JLabel("", JLabel.LEFT);
			this.fullPathLabel = new JLabel("", JLabel.LEFT);
			this.input.getDocument().addDocumentListener(this);
			int row = 0;
			// Each row puts a caption in column 0 and its widget in column 1.
			this.addComponent(new JLabel(strings[1]), row, 0, 0.0, 0.0);
			this.addComponent(this.input, row, 1, 0.0, 10.0);
			++row;
			this.addComponent(new JLabel(strings[0]), row, 0);
			this.addComponent(this.status, row, 1, 1.0, 10.0);
			++row;
			this.addComponent(new JLabel(strings[3]), row, 0, 0.0, 0.0);
			this.addComponent(this.fullPathLabel, row, 1, 1.0, 10.0);
			Tools_Widget.adjustFontSize(this.fullPathLabel, -2);
			++row;
			this.validatePath();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	// ** get change Listeners
	public GenericObjectListener getChangeListeners() {
		return this.changeListeners;
	}

	// ** get input
	public String getInput() {
		return this.input.getText();
	}

	// ** validate Path
	public boolean validatePath() {
		final boolean mode = PathInputWidget.errors == 0;
		try {
			boolean result;

			final String input = this.input.getText();
			// The status is cleared first, so an earlier message does not remain on paths that
			// return without setting one.
			this.status.setText("");

			final int length = input.length();
			if (mode) {
				// Names under three characters fail. For example, "ab" (length 2) stops here with
				// slot 8's message.
				if (length < 3) {
					this.status.setForeground(Color.red);
					this.status.setText(PathInputWidget.strings[8]);
					return false;
				}
				// Next the text must pass the alphanumeric check; a failure shows slot 7's
				// message.
				result = Tools_Strings.isAlphaNumeric(input, true, false);

				if (!result) {
					this.status.setForeground(Color.red);
					this.status.setText(PathInputWidget.strings[7]);
					return false;
				}

				// A name starting with a digit is rejected below: "1ab" passes both checks above
				// but then shows slot 4's message.
				result = Tools_Strings.startsWithNumber(input);
			}
			else {
				result = length != 0;
			}

			if (result) {
				this.status.setForeground(Color.red);
				this.status.setText(PathInputWidget.strings[4]);
				return false;
			}

			// The candidate is the application root path with the name appended directly, with no
			// separator added. It is shown even if it is rejected afterwards.
			final String prefix = AppContext.getInstance().getRootPath();
			final String fullPath = prefix + "" + input;
			this.fullPathLabel.setText(fullPath);
			result = Tools_FileSystem.exists_path(fullPath);

			if (!mode) {
				return result;
			}

			// An existing path is refused. Only a name that passes every check and does not yet
			// exist turns the status blue and returns true.
			if (result) {
				this.status.setForeground(Color.red);
				this.status.setText(PathInputWidget.strings[9]);
				return false;
			}

			this.status.setForeground(Color.blue);
			this.status.setText(PathInputWidget.strings[6]);
			return true;
		}
		catch (Exception ex) {
			// Any exception is recorded, shown with slot 5's message and reported as invalid.
			ExceptionMonitor.add(ex);
			this.status.setText(PathInputWidget.strings[5]);
			if (!mode) {
				int failures = FlowCounters.failures;
				++failures;
				FlowCounters.failures = failures;
			}

			return false;
		}
	}

	// ** insert update
	@Override
	public void insertUpdate(DocumentEvent doc) {
		try {
			// Validation runs before the broadcast so listeners see the refreshed status; the data
			// argument is null.
			this.validatePath();
			this.changeListeners.broadcast(this, null);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	// ** remove update
	@Override
	public void removeUpdate(DocumentEvent doc) {
		try {
			// Same revalidate-then-broadcast sequence as insertUpdate.
			this.validatePath();
			this.changeListeners.broadcast(this, null);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	// ** changed update
	@Override
	public void changedUpdate(DocumentEvent doc) {
		try {
			// Same revalidate-then-broadcast sequence as insertUpdate.
			this.validatePath();
			this.changeListeners.broadcast(this, null);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
