/*
 * Builds a vertical form over an InputState. Two tables show its dataRows and otherRows through
 * SurveyTableModel. A combo box picks an ElevationMode, and a CardLayout panel swaps in the fields
 * for that mode, with an elevation field below it. itemStateChanged keeps the shown card in step
 * with the combo, and applyValues copies the combo index and the four numeric fields back into the
 * model. reset and refresh rebuild the table models from the model's current lists, so changes to
 * those lists appear only after one of them runs.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DepthSettingsWidget extends LinearLayoutWidget implements ItemListener, ActionListener, OptionsProvider
{
	protected InputState model;
	protected JComboBox<String> modeCombo;
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
		protected LinearLayoutWidget depthPanel;
			protected JTextField elevationField;
		protected LinearLayoutWidget elevationPanel;
			protected JTextField depthField = new JTextField(TEXTS[6]);
			protected JTextField gapField = new JTextField("");
			protected JTextField offsetField = new JTextField(TEXTS[8]);
		protected JTable dataTable = new JTable();
		protected JTable otherTable = new JTable();
	public DepthSettingsWidget(InputState model)
	{
		super(Direction.Vertical, 0, null);
		try
		{
			this.model = model;
			
			addComponent(new JLabel(TEXTS[3]), 0);
			dataTable.setShowGrid(true); dataTable.setGridColor(Color.LIGHT_GRAY);
			dataTable.setModel(new SurveyTableModel(this.model.dataRows));
			addComponent(new JScrollPane(dataTable), 11);

			addComponent(new JLabel(TEXTS[2]), 0);
			otherTable.setShowGrid(true); otherTable.setGridColor(Color.LIGHT_GRAY);
			otherTable.setModel(new SurveyTableModel(this.model.otherRows));
			addComponent(new JScrollPane(otherTable), 11);
			
			cardPanel.setLayout(cardLayout);
			depthPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
			elevationPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
			{
				// These assignments replace the field initializers, so applyValues reads the
				// fields that are actually placed on depthPanel and elevationPanel.
				depthField = depthPanel.createSubTextField(TEXTS[5], TEXTS[6], null);
				gapField = depthPanel.createSubTextField(TEXTS[9], "", null);
				depthPanel.addStretch(10);
			}
			{
				offsetField = elevationPanel.createSubTextField(TEXTS[4], "", null);
				elevationPanel.addStretch(10);
			}
			{
				createGapLabel(14);
				modeCombo = createSubComboBox(TEXTS[7], this);
				// Items are added in ElevationMode.values() order, which lets applyValues map the
				// selected index straight back to a mode.
				for (ElevationMode elevMode : ElevationMode.values()) modeCombo.addItem(elevMode.Description);
				modeCombo.setSelectedIndex(0);
				// Cards are named by the mode Description, which matches the combo's item text;
				// CardLayout.show does nothing for a name that has no card.
				cardPanel.add(elevationPanel, ElevationMode.FixedElevation.Description);
				cardPanel.add(depthPanel, ElevationMode.FixedDepth.Description);
				addComponent(cardPanel, 10);
			}
			{
				elevationField = createSubTextField(TEXTS[1], TEXTS[8], null);
				createGapLabel(14);
			}
			AppContext.getInstance();
			// Filling and selecting the combo fires itemStateChanged before any card exists, so
			// the card for the first selection is shown again here.
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	@Override
	public GenericObjectListener getListener()
	{
		// Returns null, so callers must check the result before subscribing.
		return null;
	}
	@Override
	public void reset()
	{
		// Only the data table is rebuilt here; refresh also rebuilds otherTable.
		try { dataTable.setModel(new SurveyTableModel(model.dataRows)); }
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	@Override
	public void refresh()
	{
		try
		{
			dataTable.setModel(new SurveyTableModel(model.dataRows));
			otherTable.setModel(new SurveyTableModel(model.otherRows));
			// Sorts the list that Config3 returns in place, by natural order.
			Collections.sort(Config3.getList(TEXTS[0]));
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	@Override
	public void actionPerformed(ActionEvent evt) {}
	protected void updateModel()
	{
		try
		{
			applyValues();
			// Runs after applyValues, so the form is copied into the model before model.values is
			// clamped to -888 .. 888.
			Config3.clamp(model.values, -888.0, 888.0);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	@Override
	public void itemStateChanged(ItemEvent evt)
	{
		try { cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem()); }
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	@Override
	public boolean checkValid()
	{
		return true;
	}
	@Override
	public void applyValues()
	{
		try
		{
			model.elevationMode = ElevationMode.values()[modeCombo.getSelectedIndex()];
			// Each call passes a field, then 200 or 0, then a lower and an upper limit. Only depth
			// and offset take a negative lower limit; elevation's lower limit is 10 and gap's is
			// 0.
			model.elevation = Tools_Widget.extractDouble(elevationField, 200, 10, 999999);
			model.depth = Tools_Widget.extractDouble(depthField, 200, -999999, 999999);
			model.gap = Tools_Widget.extractDouble(gapField, 0, 0, 999999);
			model.offset = Tools_Widget.extractDouble(offsetField, 0, -999999, 999999);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	// Strings are stored XOR-masked; decode unmasks them.
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 122; break;
				case 1: mask = 119; break;
				case 2: mask = 33; break;
				case 3: mask = 47; break;
				default: mask = 28; break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	private static final String[] TEXTS=new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
}
