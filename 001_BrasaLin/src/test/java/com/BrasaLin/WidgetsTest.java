/*
 * Builds input widgets and settings pages directly, without showing them, and checks their
 * validation and how they write entered values into their state objects or a ParameterTree and
 * read them back. A single temporary home, set once before any test, makes project paths resolve
 * under one directory shared by all tests, so folders made by one test, like Taken, stay for the
 * others. The tests also record how bad text is handled: it falls back to a fixed value, such as
 * 200, 0 or 10, rather than being kept.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WidgetsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void useTemporaryHome()
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
	}

	@Test
	void newProjectNameIsCheckedAndItsPathFormed()
	{
		String root = SharedApplicationData.staticsProjectPath();
		EditorContext context = new EditorContext();
		OptionsPanel page = new OptionsPanel(context);
		page.pathInput.setPath("Line_01");
		assertTrue(page.checkValid());
		// the separator between folder and name is a hidden string, so the two are joined directly
		assertEquals(root + "Line_01", page.pathInput.pathLabel.getText());

		page.widthField.setText("500");
		// The width "500" is not kept and comes back as 200, and the text "many" gives a count of
		// 0.
		page.countField.setText("many");
		page.choiceBox.setSelectedIndex(2);
		page.applyValues();
		assertEquals("Line_01", context.path);
		assertEquals(200f, context.width);
		assertEquals(0, context.count);
		// the six choice texts are hidden (all ""), so the combo box reports the first of them
		assertEquals(1, context.choice);

		// Rejected: an empty name, a two-letter name, a name with a space and "!", and a leading
		// underscore.
		for(String bad : new String[] { "", "ab", "a b!", "_abc" })
		{
			page.pathInput.setPath(bad);
			assertFalse(page.checkValid(), bad);
		}

		// A folder already under the project root makes that name count as taken.
		new File(root + "Taken").mkdirs();
		page.pathInput.setPath("Taken");
		assertFalse(page.checkValid());
	}

	@Test
	void outputFolderNameMayNotStartWithADigit()
	{
		PathInputWidget widget = new PathInputWidget(3);
		// Digits are fine after the first letter but not as the first character.
		widget.input.setText("abc1");
		assertTrue(widget.validatePath());
		assertEquals(AppContext.getInstance().getRootPath() + "abc1", widget.fullPathLabel.getText());
		widget.input.setText("1abc");
		assertFalse(widget.validatePath());
	}

	@Test
	void codeAlreadyInUseNeedsTheOverwriteBox()
	{
		InputState state = new InputState();
		CodeInputWidget widget = new CodeInputWidget(state);
		widget.textField.setText("Vel01");
		assertTrue(widget.checkValid());
		assertEquals("Vel01", state.code);

		// The "codes" list lists the codes in use; it is shared by name and keeps Vel02 after this
		// test.
		Config3.getList("codes").add("Vel02");
		widget.textField.setText("Vel02");
		assertFalse(widget.checkValid());
		// An invalid code also clears the code in the state, to "".
		assertEquals("", state.code);
		widget.checkBox.setSelected(true);
		assertTrue(widget.checkValid());
		assertEquals("Vel02", state.code);

		// Two characters are rejected even though no such code is in use.
		widget.textField.setText("V2");
		assertFalse(widget.checkValid());
	}

	@Test
	void nameAndAlphanumericPagesRefuseBadNames()
	{
		Settings settings = new Settings();
		NameFieldWidget names = new NameFieldWidget("line", settings, AppContext.getInstance(), "North");
		// The initial text "North" is valid and written to settings.name; an empty name is then
		// refused.
		assertTrue(names.checkValid());
		assertEquals("North", settings.name);
		names.input.setText("");
		assertFalse(names.checkValid());

		AlphanumericFieldWidget field = new AlphanumericFieldWidget();
		field.input.setText("ab1");
		assertTrue(field.checkValid());
		field.input.setText("ab 1");
		assertFalse(field.checkValid());
	}

	@Test
	void formValuesGoIntoAndComeBackFromAParameterTree()
	{
		FormOwner form = new FormOwner();
		JCheckBox check = new JCheckBox();
		JTextField text = new JTextField();
		JRadioButton first = new JRadioButton(), second = new JRadioButton();
		ButtonGroup group = new ButtonGroup();
		group.add(first);
		group.add(second);
		// Registration gives defaults: check true, text "default", side index 1, then the two
		// buttons in index order, and the section FFID and Int. Loading a node holding only "text"
		// applies the defaults to everything else.
		RuntimeFlags3 section = new RuntimeFlags3(3, null);
		form.register("on", check, true);
		form.register("text", text, "default");
		form.register("side", 1);
		form.register("side", first);
		form.register("side", second);
		form.register("key", section, "FFID", "Int");

		ParameterTree node = new ParameterTree();
		node.string_put("text", "saved");
		form.load(node);
		assertTrue(check.isSelected());
		assertEquals("saved", text.getText());
		assertTrue(second.isSelected());
		assertEquals("Int", section.getSelectedValue());

		check.setSelected(false);
		first.setSelected(true);
		section.select("CHAN", "Short");
		// apply writes the widgets' current state: check off and the first button, index 0.
		form.apply();
		assertFalse(node.bool_get("on", true));
		assertEquals(0, node.int_get("side", -1));
		// the hidden name suffixes vanish, so a section's name and type share one key
		assertEquals("Short", node.string_get("key"));

		// reset restores the widgets' defaults without touching the node, which still holds
		// "saved".
		form.reset();
		assertEquals("default", text.getText());
		assertTrue(second.isSelected());
		assertEquals("saved", node.string_get("text"));
	}

	@Test
	void rangeWidgetKeysAreHiddenAndCollide()
	{
		ParameterTree parent = new ParameterTree();
		CheckedRangeWidget widget = new CheckedRangeWidget(null, "");
		widget.loadParameter(parent, "range");
		widget.setRange(1, 2);
		widget.applyParameters();
		assertTrue(widget.isChecked());
		assertEquals(1.0, widget.getMin());
		// enable, min and max all go under the hidden key "", so the last written (max) is kept
		assertEquals("2", parent.ParameterTree_get("range").string_get(""));
	}

	@Test
	void radioGroupAndSelectionRowsGiveTheirChoice()
	{
		RadioGroupWidget radios = new RadioGroupWidget(com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction.Vertical, null, "a", "b", "c");
		radios.setSelectedIndex(2);
		assertEquals(2, radios.getSelectedIndex());

		SelectionOptions row = new SelectionOptions(new PanelOwner());
		row.valueEditor.setItems(new ArrayList<String>(Arrays.asList("ELEV", "STATIC")));
		row.valueEditor.setSelectedItem("STATIC");
		// An unreadable maximum reads as 0.0.
		row.maxField.setText("x");
		assertEquals("STATIC", row.getValueText());
		assertEquals(0.0, row.getMaximum());
	}

	@Test
	void depthPageWritesItsSettingsIntoTheInputState()
	{
		InputState state = new InputState();
		DepthSettingsWidget page = new DepthSettingsWidget(state);
		// Index 1 selects FixedDepth and shows the depth panel.
		page.modeCombo.setSelectedIndex(1);
		assertTrue(page.depthPanel.isVisible());
		page.elevationField.setText("5");
		page.depthField.setText("deep");
		page.gapField.setText("-3");
		page.offsetField.setText("12.5");
		page.applyValues();
		assertEquals(ElevationMode.FixedDepth, state.elevationMode);
		// Of the entered values only the offset 12.5 is kept: "5" becomes 10, "deep" becomes 200
		// and "-3" becomes 0.
		assertEquals(10.0, state.elevation);
		assertEquals(200.0, state.depth);
		assertEquals(0.0, state.gap);
		assertEquals(12.5, state.offset);
	}

	@Test
	void memoryMonitorUpdatesItsReading()
	{
		MemoryMonitorWidget monitor = new MemoryMonitorWidget(2);
		// The timer is stopped so only this call updates the label; the event names the timer as
		// its source.
		monitor.refreshTimer.stop();
		monitor.actionPerformed(new ActionEvent(monitor.refreshTimer, 0, null));
		// red below 50 MB free after a collection
		assertEquals(Runtime.getRuntime().freeMemory() < 50000000 ? Color.red : Color.blue, monitor.labels.get(0).getForeground());
	}

	@Test
	void selectionDialogAndCheckBoxPanelStopAtTheHiddenLayoutConstraint()
	{
		int before = ExceptionMonitor.exceptions().size();
		// Construction logs an IllegalArgumentException but still leaves content usable; the
		// dialog never becomes visible, and accepting disposes it.
		SelectionDialog dialog = new SelectionDialog(true, false);
		assertNotNull(dialog.content);
		assertFalse(dialog.isVisible());
		assertInstanceOf(IllegalArgumentException.class, ExceptionMonitor.exceptions().get(before));
		dialog.content.m_acceptButton.doClick();
		assertFalse(dialog.isDisplayable());

		// The panel logs the next exception, with its first check box left null.
		CheckBoxPanel panel = new CheckBoxPanel();
		assertNull(panel.firstCheckBox);
		assertInstanceOf(IllegalArgumentException.class, ExceptionMonitor.exceptions().get(before + 1));
	}
}
