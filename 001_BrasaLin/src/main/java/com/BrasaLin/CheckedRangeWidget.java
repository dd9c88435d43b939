/*
 * Shows an on/off checkbox above labelled min and max text fields, and reports user edits through
 * a shared GenericObjectListener. A click on the checkbox or Enter in either field reaches
 * actionPerformed, which broadcasts the widget itself unless the updating flag is set. setRange
 * raises that flag while it writes values from code. The three controls are also registered with a
 * FormOwner, so loadParameter and applyParameters work through that binder, while getMin, getMax
 * and isChecked read the controls directly.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CheckedRangeWidget extends GridLayoutWidget implements ActionListener
{
	/**
	 * Subscribers added here receive this widget as the source of every broadcast from
	 * actionPerformed.
	 */
	protected GenericObjectListener listener = new GenericObjectListener();
	public GenericObjectListener getListener() { return listener; }
	
	protected JCheckBox enabledBox;
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField(TEXTS[4]);
	protected FormOwner binder = new FormOwner();
	/**
	 * Set only inside setRange; while it is true, actionPerformed drops events, so values written
	 * from code do not look like user edits.
	 */
	protected boolean updating = false;
	public CheckedRangeWidget(String title, String enabledLabel)
	{
		super(0, title);
		try
		{
			enabledBox = new JCheckBox(enabledLabel);
			enabledBox.setSelected(false);
			enabledBox.addActionListener(this);
			minField.addActionListener(this);
			maxField.addActionListener(this);
			
			int row = 0;
			addComponent(enabledBox, row,0, 1.0, 2.0, 1,2); row++;

			addComponent(new JLabel(TEXTS[2]), row,0, 1.0,0.0); addComponent(minField, row,1, 1.0,10.0); row++;
			addComponent(new JLabel(TEXTS[1]), row,0, 1.0,0.0); addComponent(maxField, row,1, 1.0,10.0); row++;

			// Each control is registered with the binder under a key and with an initial value, so
			// the binder can load and apply all three together.
			binder.register(TEXTS[0], enabledBox, false);
			binder.register(TEXTS[2], minField, TEXTS[5]);
			binder.register(TEXTS[1], maxField, TEXTS[3]);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}	
	public void loadParameter(ParameterTree parent, String name)
	{
		// Looks up the child node called name under parent and hands it to the binder.
		try { binder.load(parent.ParameterTree_get(name)); }
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	public void applyParameters()
	{
		try { binder.apply(); }
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	public void setRange(double min, double max)
	{
		try
		{
			updating = true;
			// The span |max - min| is passed as the second argument for both ends, so min 10 and
			// max 12.5 are both formatted with 2.5.
			minField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
			maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));
			enabledBox.setSelected(true);
			updating = false;
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
		// Cleared again here so that an exception thrown part-way through still leaves events
		// enabled.
		updating = false;
	}
	/**
	 * Unlike setRange, this writes only the text: it leaves the checkbox alone and never raises
	 * the updating flag.
	 */
	public void setRangeDisplay(double min, double max)
	{
		try
		{
			minField.setText(Tools_Strings.doubleToString(min, Math.abs(max - min), true));
			maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max - min), true));
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	public double getMin()
	{
		return Tools_Widget.extractDouble(minField, 0.0, -1e20, 1e20);
	}
	public double getMax()
	{
		return Tools_Widget.extractDouble(maxField, 0.0, -1e20, 1e20);
	}
	public boolean isChecked()
	{
		return enabledBox.isSelected();
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (updating) return;
			listener.broadcast(this, null);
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
				case 0: mask = 13; break;
				case 1: mask = 37; break;
				case 2: mask = 3; break;
				case 3: mask = 72; break;
				default: mask = 37; break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	private static final String[] TEXTS=new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
}
