/*
 * Runs as a ParameterizedItem. validate reads the layer parameter and asks the project's estimator
 * to append that layer's columns to both station tables.
 */
package com.BrasaLin;


/**
 * Adds one layer's (refraction sector's) columns to the shot and receiver tables: delay time and velocity from the
 * sector's starting values, pick count and error 0. The layer is the parameter "layer" (default 1).
 */
public class AddVelocityCommand extends ParameterizedItem
{
	public AddVelocityCommand()
	{
		name = "Add layer columns";
	}

	@Override
	public boolean validate(ProgressListener progress)
	{
		// Any exception goes to failed, whose result is returned. This includes the one
		// getEstimator throws while no project is open.
		try
		{
			AppContext context = AppContext.getInstance();
			int layer = parameters.int_get("layer", 1);
			AppContext.getEstimator().appendDelayColumns(context.shotTable(), layer);
			// The shot table comes first, so if this call fails the shot table keeps its new
			// columns.
			AppContext.getEstimator().appendDelayColumns(context.receiverTable(), layer);
			return true;
		}
		catch(Exception exception)
		{
			return failed(exception);
		}
	}
}
