/*
 * validate loops over the station sets that ElementSet.stations builds for the estimator's sector
 * count. For each layer, numbered from 1, it rewrites that set's velocity column with
 * neighbourMeans, using half of targetSize as the radius. Changes are announced once per layer.
 * Each set is then marked velocitiesDirty and applyModifications runs once all its layers are
 * done. Exceptions go to failed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

/**
 * Smooths each layer's (refraction sector's) velocities (Vel<layer>) of the shots and receivers: a station takes the
 * mean of the stations within half the target size (m) of it.
 */
public class FilterCommand extends ParameterizedItem
{
	public double targetSize = 1000.0;

	public FilterCommand()
	{
		name = "Velocity filter";
	}

	@Override
	public boolean validate(ProgressListener progress)
	{
		try
		{
			AppContext context = AppContext.getInstance();
			int layers = AppContext.getEstimator().getParams().getSectorCount();
			ElementSet[] sets = ElementSet.stations(layers);
			for(ElementSet set : sets)
			{
				for(int layer = 1; layer <= layers; ++layer)
				{
					int column = set.timeTable.column_indexOfColumn(Pecos.getColNameVel(layer));
					// A missing velocity column gives no means, so that layer is left alone.
					double[] means = column >= 0 ? set.neighbourMeans(column, 0.5 * targetSize) : new double[0];
					for(int row = 0; row < means.length; ++row)
						if(!set.rejected[row] && means[row] > 0.0)
							set.timeTable.putDouble(row, column, means[row]);
					if(column >= 0)
						context.columnEvents().columnChanged(set.timeTable, Pecos.getColNameVel(layer));
				}
				set.velocitiesDirty = true;
				set.applyModifications(false, false);
			}
			return true;
		}
		catch(Exception exception)
		{
			return failed(exception);
		}
	}
}
