/*
 * Options page that gathers a project path, a group, a threshold and four further values in a
 * vertical layout and writes them into an EditorContext. The constructor builds every widget once
 * and registers for group changes; group changes and action events both land in
 * handleGenericObjectListener. checkValid looks only at the path name, and applyValues copies each
 * widget's current value into settings without further checks. Label and item texts come from
 * STRINGS, decoded when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OptionsPanel extends LinearLayoutWidget implements OptionsProvider, ActionListener, GenericObjectListener.Listener
{

/**
 * The context applyValues writes into; passed in by the caller or, from the no-argument
 * constructor, created fresh.
 */
protected EditorContext settings;

protected ProjectPathWidget pathInput = new ProjectPathWidget(3, ActionFlags.Statics);
/**
 * These instance initializers can read STRINGS although it is declared further down, because
 * static fields are set when the class loads, before any constructor runs.
 */
protected GroupSelector groupInput = new GroupSelector(3, STRINGS[3]);
protected ThresholdSelector thresholdInput = new ThresholdSelector(3);

protected JCheckBox selectedCheckBox = new JCheckBox(STRINGS[4]);
protected JTextField widthField = new JTextField(STRINGS[14]);
protected JComboBox<String> choiceBox = new JComboBox<>();
protected JTextField countField = new JTextField(STRINGS[10]);

/** The page on values of its own, as a screen of its own. */
public OptionsPanel() {
	this(new EditorContext());
}

public OptionsPanel(EditorContext context) {
	super(LinearLayoutWidget.Direction.Vertical, 3, null);
	try {
		settings = context;
		// The three selectors stack above the grid in the order they are added.
		addComponent(pathInput, 0);
		addComponent(groupInput, 0);
		addComponent(thresholdInput, 0);
		
		selectedCheckBox.setSelected(false);
		// Each grid row holds a label, an input and a trailing label; row counts up from 0, so
		// inserting a row shifts those after it.
		GridLayoutWidget grid = createGridLayoutWidget(0, STRINGS[8], 0);
		int row = 0;
		grid.addSimple(row++, new JLabel(" "), selectedCheckBox, new JLabel(" "));
		grid.addSimple(row++, new JLabel(STRINGS[2]), widthField, new JLabel(" "));
		grid.addSimple(row++, new JLabel(STRINGS[1]), choiceBox, new JLabel(STRINGS[9]));
		grid.addSimple(row++, new JLabel(STRINGS[7]), countField, new JLabel(STRINGS[12], JLabel.LEFT));
		// Item order fixes the index applyValues stores, so reordering items changes the saved
		// values.
		choiceBox.addItem(STRINGS[0]);
		choiceBox.addItem(STRINGS[5]);
		choiceBox.addItem(STRINGS[13]);
		choiceBox.addItem(STRINGS[11]);
		choiceBox.addItem(STRINGS[6]);
		choiceBox.addItem(STRINGS[15]);
		addStretch(10);
		// Group selection changes call handleGenericObjectListener on this panel.
		groupInput.getChangeListener().addListener(this);
	} catch(Exception e) {
		// A failure while building is reported and leaves the panel with whatever was added before
		// it.
		ExceptionMonitor.add(e);
	}
}

public void handleGenericObjectListener(Object source, Object data) {
}

@Override
public void actionPerformed(ActionEvent ev) {
	try {
		// Action events take the same path as group changes, with null source and data.
		handleGenericObjectListener(null, null);
	} catch(Exception e) {
		ExceptionMonitor.add(e);
	}
}

@Override
public void reset() {

}

@Override
public GenericObjectListener getListener() { return null; }

@Override
public boolean checkValid() { 
	try {
		return pathInput.isNameValid(); 
	}
	catch(Exception e) {
		// Any exception during the check counts as invalid.
		ExceptionMonitor.add(e);
		return false;
	}
}

@Override
public void applyValues() {
	try {
		settings.group = groupInput.getSelection();
		settings.path = pathInput.getPath();
		settings.threshold = thresholdInput.getThreshold();
		// The double from the field is narrowed to float for settings.width.
		settings.width = (float)Tools_Widget.extractDouble(widthField, 25, 10, 200);
		settings.selected = selectedCheckBox.isSelected();
		// Stored one-based: the first item gives 1, and no selection (index -1) gives 0.
		settings.choice = 1 + choiceBox.getSelectedIndex();
		settings.count = Tools_Widget.extractInteger(countField, 0, 0, 100000);
	} catch(Exception e) {
		// An exception stops the copying, so fields assigned before the failing one keep their new
		// values.
		ExceptionMonitor.add(e);
	}

}

@Override
public void refresh() {}

// Encoded UI texts, decoded once when the class is loaded
private static final String[] STRINGS = decode(new String[] {
	"", "", "", "", "", "", "", "",
	"", "", "", "", "", "", "", ""
});

/**
 * Each string is decoded on its own, XOR-ing every character with a mask picked by its position
 * mod 5 (32, 103, 127, 73, 10) and interning the result.
 */
private static String[] decode(String[] encoded) {
	String[] decoded = new String[encoded.length];
	for (int n = 0; n < encoded.length; n++) {
		char[] chars = encoded[n].toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 5) {
			case 0: mask = 32; break;
			case 1: mask = 103; break;
			case 2: mask = 127; break;
			case 3: mask = 73; break;
			default: mask = 10; break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		decoded[n] = new String(chars).intern();
	}
	return decoded;
}

}
