/*
 * Runs the shot geometry copy for receivers instead, through one shared instance.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;

/** Copies each trace's receiver-table row (found through its Receiver/ID header) into its header, under the Receiver group. */
public class ReceiverGeometry extends ShotGeometry
{
	static private final ReceiverGeometry s_instance = new ReceiverGeometry();

	static public ReceiverGeometry getInstance()
	{
		return s_instance;
	}

	@Override
	public void apply(Ensemble ensemble)
	{
		AppContext context = AppContext.getInstance();
		// Fetches the receiver table and index map from the application at each call rather than
		// keeping them.
		apply(ensemble, Tools_Ensemble.RECEIVER, context.receiverTable(), context.receiverIndexMap());
	}
}
