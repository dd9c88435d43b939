/*
 * Swing helpers that read numbers from text fields, clamp them and write the clamped value back,
 * and that resize fonts across a component tree.
 */
package com.SoldeBex.Tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JTextField;

public class Tools_Widget
{
	/** The number in field, or defaultValue when it holds none, clamped to [min, max] and written back into field. */
	static public double extractDouble(JTextField field, double defaultValue, double min, double max)
	{
		double value;

		try
		{
			value = Double.parseDouble(field.getText().trim());
		}
		catch(NumberFormatException exception)
		{
			value = defaultValue;
		}

		// The default is clamped too: "abc" with default 5 and range 0 to 3 gives 3, and the field
		// then shows "3.0".
		value = Math.max(min, Math.min(max, value));
		field.setText(Double.toString(value));
		return value;
	}

	/** The integer in field, or defaultValue when it holds none, clamped to [min, max] and written back into field. */
	static public int extractInteger(JTextField field, int defaultValue, int min, int max)
	{
		int value;

		try
		{
			value = Integer.parseInt(field.getText().trim());
		}
		catch(NumberFormatException exception)
		{
			value = defaultValue;
		}

		// Example: "12" with range 0 to 10 gives 10 and the field is rewritten to "10"; "2.5"
		// fails parseInt and falls back to the default.
		value = Math.max(min, Math.min(max, value));
		field.setText(Integer.toString(value));
		return value;
	}

	static public void adjustFontSize(Component component, int sizeChange)
	{
		adjustFontSize(component, sizeChange, null, false);
	}

	/** Sets component's font (or font, when not null) sizeChange points larger; recursive also does its children. */
	static public void adjustFontSize(Component component, int sizeChange, Font font, boolean recursive)
	{
		Font base = font != null ? font : component.getFont();

		// The size never drops below 1 point; a component without a font is left as it is, yet its
		// children are still visited, and a given font replaces each component's own font.
		if(base != null)
			component.setFont(base.deriveFont((float) Math.max(1, base.getSize() + sizeChange)));

		if(recursive && component instanceof Container)
			for(Component child : ((Container) component).getComponents())
				adjustFontSize(child, sizeChange, font, true);
	}
}
