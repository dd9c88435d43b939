/*
 * Reads its three parameters, checks the DT column of each station set against the means of nearby
 * stations, and shows every outlier line in one text view.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Lists, for one layer (refraction sector), the shots and receivers whose delay time (DT<layer>) differs by more
 * than a tolerance from the mean of the stations around them, in a text view. Parameters: "layer" (default 1),
 * "tolerance" (ms, default 12) and "radius" (m, default 600).
 */
public class ReportCommand extends ParameterizedItem
{
	public ReportCommand()
	{
		name = "Delay time report";
	}

	@Override
	public boolean validate(ProgressListener progress)
	{
		try
		{
			int layer = parameters.int_get("layer", 1);
			double tolerance = parameters.double_get("tolerance", 12.0);
			double radius = parameters.double_get("radius", 600.0);
			StringBuilder report = new StringBuilder("Layer " + layer + ": delay times more than " + tolerance + " ms from the mean within " + radius + " m\n");
			ElementSet[] sets = ElementSet.stations(0);
			// Labels follow position: the first set is reported as Shot and the second as
			// Receiver.
			String[] names = {"Shot", "Receiver"};
			for(int set = 0; set < sets.length; ++set)
			{
				int column = sets[set].timeTable.column_indexOfColumn(Pecos.getColNameDT(layer));
				// A set without this layer's DT column gets no means, so it adds no lines.
				double[] means = column >= 0 ? sets[set].neighbourMeans(column, radius) : new double[0];
				for(int row = 0; row < means.length; ++row)
				{
					double delay = sets[set].timeTable.getDouble(row, column);
					// Rejected stations are skipped. With tolerance 12, a delay of 30 against a
					// mean of 15 differs by 15 and is listed.
					if(!sets[set].rejected[row] && Math.abs(delay - means[row]) > tolerance)
						report.append(names[set] + " " + sets[set].timeTable.getInt(row, 0) + ": " + delay + " ms, mean " + means[row] + " ms\n");
				}
			}
			showText(report.toString(), "Report layer " + layer);
			return true;
		}
		catch(Exception exception)
		{
			return failed(exception);
		}
	}

	/** Shows the text in a view of the main window (keyed by its title). */
	static void showText(String text, String title) throws Exception
	{
		// invokeAndWait waits until the view is shown, and it cannot be called from the event
		// thread itself.
		SwingUtilities.invokeAndWait(() -> SharedApplicationData.singleton().getComponentManager().showComponent(new JScrollPane(new JTextArea(text)), title, title));
	}
}
