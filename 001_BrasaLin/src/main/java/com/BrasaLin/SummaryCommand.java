/*
 * validate builds the whole report in one pass and shows it, returning true, or hands any
 * exception to failed. For each station set and each kind (delay time, then velocity) it walks
 * layers 1 to the sector count. It collects each layer's unrejected values and pools them for the
 * optional totals line. Each value travels as a pair, the value and its neighbour mean, so line
 * can measure dispersion from either the overall mean or the local one.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

import java.util.ArrayList;

/**
 * Summarises each layer's (refraction sector's) delay times and velocities of the shots and receivers in a text view:
 * station count, mean and dispersion. The dispersion is the standard deviation, or with dispersionRadius the RMS
 * difference from the mean of the stations within radiusSize (m); showTotals adds a line over all layers.
 */
public class SummaryCommand extends ParameterizedItem
{
	public boolean showTotals = false;
	public boolean dispersionRadius = false;
	public double radiusSize = 500.0;

	public SummaryCommand()
	{
		name = "Layer summary";
	}

	@Override
	public boolean validate(ProgressListener progress)
	{
		try
		{
			int layers = AppContext.getEstimator().getParams().getSectorCount();
			ElementSet[] sets = ElementSet.stations(layers);
			// Labels are taken by set index, so the order of the sets returned decides which label
			// each gets.
			String[] setNames = {"Shot", "Receiver"};
			String[] kinds = {"DT", "Vel"};
			StringBuilder summary = new StringBuilder();
			for(int set = 0; set < sets.length; ++set)
				for(int kind = 0; kind < kinds.length; ++kind)
				{
					ArrayList<double[]> all = new ArrayList<double[]>();
					for(int layer = 1; layer <= layers; ++layer)
					{
						// values treats a negative column index as no column and returns an empty
						// list for it.
						ArrayList<double[]> values = values(sets[set], sets[set].timeTable.column_indexOfColumn(kind == 0 ? Pecos.getColNameDT(layer) : Pecos.getColNameVel(layer)));
						summary.append(line(setNames[set] + " " + kinds[kind] + layer, values));
						all.addAll(values);
					}
					if(showTotals)
						summary.append(line(setNames[set] + " " + kinds[kind] + " all layers", all));
				}
			ReportCommand.showText(summary.toString(), "Summary");
			return true;
		}
		catch(Exception exception)
		{
			return failed(exception);
		}
	}

	/** The column's values of the stations not rejected, each with the mean around it when dispersionRadius. */
	protected ArrayList<double[]> values(ElementSet set, int column)
	{
		ArrayList<double[]> values = new ArrayList<double[]>();
		// Neighbour means are computed only for a valid column with dispersionRadius set;
		// otherwise each pair's second slot is NaN.
		double[] means = column >= 0 && dispersionRadius ? set.neighbourMeans(column, radiusSize) : null;
		for(int row = 0; column >= 0 && row < set.rejected.length; ++row)
			if(!set.rejected[row])
				values.add(new double[] {set.timeTable.getDouble(row, column), means != null ? means[row] : Double.NaN});
		return values;
	}

	protected String line(String label, ArrayList<double[]> values)
	{
		double sum = 0.0;
		for(double[] value : values)
			sum += value[0];
		// The max with 1 stops an empty list from dividing by zero; it reports 0 stations, mean 0
		// and dispersion 0.
		double mean = sum / Math.max(values.size(), 1);
		double squares = 0.0;
		for(double[] value : values)
			squares += Math.pow(value[0] - (dispersionRadius ? value[1] : mean), 2);
		return label + ": " + values.size() + " stations, mean " + mean + ", dispersion " + Math.sqrt(squares / Math.max(values.size(), 1)) + "\n";
	}
}
