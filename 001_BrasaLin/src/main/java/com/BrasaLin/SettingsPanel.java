/*
 * Builds a vertical settings form whose grid rows edit entries of the Segy_Dictionary held by the
 * EditorContext, all under the section given by name. The constructor only lays out widgets.
 * refresh binds each ParamRow and GridRow to its dictionary entry, creating entries that are
 * missing, and applyValues calls refresh on every row. In this class checkValid only returns true
 * and getListener returns null.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SettingsPanel extends LinearLayoutWidget implements OptionsProvider, GenericObjectListener.Listener
{
	public SettingsPanel(String name, EditorContext settings)
	{
		super(Direction.Vertical, 3, null);
		try
		{
		this.settings = settings;
		this.name = name;
		
		Segy_Dictionary source = this.settings.dictionary;
		JLabel title = new JLabel(labels[10]);
		title.setBorder(BorderFactory.createRaisedBevelBorder());
		addComponent(title, 0);
		// The first grid has a line of four column captions in columns 1 to 4, then one captioned
		// row for headerRow's four widgets.
		GridLayoutWidget grid = createGridLayoutWidget(0, labels[15], 0);
		int row=0;
		grid.addComponent(new JLabel(labels[11]), row, 1, 1.0f, 8);
		grid.addComponent(new JLabel(labels[12]), row, 2, 1.0f, 8);
		grid.addComponent(new JLabel(labels[8]), row, 3, 1.0f, 8);
		grid.addComponent(new JLabel(labels[1]), row, 4, 1.0f, 8);row++;
		grid.addComponent(new JLabel(labels[15]), row, 0, 1.0f, 1);
		grid.addComponent(headerRow.firstByteField, row, 1, 1.0f, 8);
		grid.addComponent(headerRow.headerTypeCombo, row, 2, 1.0f, 8);
		grid.addComponent(headerRow.valueTypeCombo, row, 3, 1.0f, 8);
		grid.addComponent(headerRow.modificationCombo, row, 4, 1.0f, 8);
		
		// The second grid repeats the same captions and puts topParams and bottomParams on
		// consecutive rows.
		grid = createGridLayoutWidget(0, labels[0], 0);
		row=0;
		grid.addComponent(new JLabel(labels[11]), row, 1, 1.0f, 8);
		grid.addComponent(new JLabel(labels[12]), row, 2, 1.0f, 8);
		grid.addComponent(new JLabel(labels[8]), row, 3, 1.0f, 8);
		grid.addComponent(new JLabel(labels[1]), row, 4, 1.0f, 8);row++;
		grid.addComponent(new JLabel(labels[5]), row, 0, 1.0f, 1);
		grid.addComponent(topParams.firstByteField, row, 1, 1.0f, 8);
		grid.addComponent(topParams.headerTypeCombo, row, 2, 1.0f, 8);
		grid.addComponent(topParams.valueTypeCombo, row, 3, 1.0f, 8);
		grid.addComponent(topParams.modificationCombo, row, 4, 1.0f, 8);row++;
		grid.addComponent(new JLabel(labels[7]), row, 0, 1.0f, 1);
		grid.addComponent(bottomParams.firstByteField, row, 1, 1.0f, 8);
		grid.addComponent(bottomParams.headerTypeCombo, row, 2, 1.0f, 8);
		grid.addComponent(bottomParams.valueTypeCombo, row, 3, 1.0f, 8);
		grid.addComponent(bottomParams.modificationCombo, row, 4, 1.0f, 8);
		
		// The order max, min, step sets both the display order below and the order in which
		// applyValues refreshes these rows.
		rows.add(maxRow);
		rows.add(minRow);
		rows.add(stepRow);
		
		createGapLabel(30);
		JLabel rowsTitle = new JLabel(labels[14]);
		rowsTitle.setBorder(BorderFactory.createRaisedBevelBorder());
		addComponent(rowsTitle, 0);
		grid = createGridLayoutWidget(0, labels[13], 0);
		row=0;
		grid.addComponent(new JLabel(labels[11]), row, 1, 1.0f, 8);
		grid.addComponent(new JLabel(labels[12]), row, 2, 1.0f, 8);
		grid.addComponent(new JLabel(labels[8]), row, 3, 1.0f, 8);
		grid.addComponent(new JLabel(labels[1]), row, 4, 1.0f, 8);
		// This grid has two extra columns, 5 and 6, for each GridRow's valid box and default value
		// field, which the ParamRow grids above do not have.
		grid.addComponent(new JLabel(labels[6]), row, 5, 1.0f, 8);
		grid.addComponent(new JLabel(labels[9]), row, 6, 1.0f, 8);
		row++;
		for (GridRow gr : rows)
		{
			grid.addComponent(new JLabel(gr.title), row, 0, 1.0f, 8);
			grid.addComponent(gr.firstByteField, row, 1, 1.0f, 8);
			grid.addComponent(gr.headerTypeCombo, row, 2, 1.0f, 8);
			grid.addComponent(gr.valueTypeCombo, row, 3, 1.0f, 8);
			grid.addComponent(gr.modificationCombo, row, 4, 1.0f, 8);
			grid.addComponent(gr.validBox, row, 5, 1.0f, 8);
			grid.addComponent(gr.defaultValueField, row, 6, 1.0f, 8);
			row++;
		}
		
		addComponent(statusLabel, 0);
		addStretch(10);
		// Fonts are shrunk by 2 across the panel as the last step, so every widget added above is
		// included.
		Tools_Widget.adjustFontSize(this, -2, null, true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void handleGenericObjectListener(Object arg0, Object arg1)
	{
		try
		{
			// The callback's only work is this call, which in this class returns true without side
			// effects.
			checkValid();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void reset(){}
	@Override
	public GenericObjectListener getListener()
	{
		return null;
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
		headerRow.refresh();
		topParams.refresh();
		bottomParams.refresh();
		for (GridRow gr : rows)
			gr.refresh();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void refresh()
	{
		try
		{
		checkValid();
		Segy_Dictionary source = settings.dictionary;
		
		// Unlike the step row below, these entries come from getEntry_Create without a hasEntry
		// check.
		maxRow.setEntry(source.getEntry_Create(name, labels[2]));
		minRow.setEntry(source.getEntry_Create(name, labels[4]));
		Segy_Dictionary.Entry entry;
		// A missing step entry is added as Int to Int with no modification, then marked not valid
		// with a default of 1.0, so a new step setting starts disabled at 1.
		if (source.hasEntry(name, labels[3]))
		{
			entry = source.getEntry(name, labels[3]);
			stepRow.setEntry(entry);
		}
		else
		{
			entry = source.addEntry(name, labels[3], DataType.Int, DataType.Int, 1, Segy_Dictionary.Modification.None, 1);
			entry.Valid = false;
			entry.DefaultValue = 1.0;
			stepRow.setEntry(entry);
		}
		headerRow.setEntry(source.getEntry_Create(name, labels[15]));
		topParams.setEntry(source.getEntry_Create(name, labels[5]));
		bottomParams.setEntry(source.getEntry_Create(name, labels[7]));
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * The rows are built during field initialisation, before the constructor body runs, so the
	 * layout code can place their widgets; each row receives this panel as its owner.
	 */
	protected ParamRow topParams = new ParamRow(this);
	protected ParamRow bottomParams = new ParamRow(this);
	protected ParamRow headerRow = new ParamRow(this);
	protected GridRow minRow = new GridRow(this, labels[4]);
	protected GridRow maxRow = new GridRow(this, labels[2]);
	protected GridRow stepRow = new GridRow(this, labels[3]);
	/**
	 * The constructor fills this with max, min and step; applyValues walks it after the three
	 * ParamRows.
	 */
	protected ArrayList<GridRow> rows = new ArrayList<GridRow>();
	
	protected EditorContext settings;
	protected String name;
	/**
	 * A single space instead of empty text gives the label a line of height in the layout.
	 */
	protected JLabel statusLabel = new JLabel(" ");
	
	
	private static final String[] labels = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
}
