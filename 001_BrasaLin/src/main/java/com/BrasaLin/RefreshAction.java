/*
 * Refreshes first and then broadcasts, so TraceTableReloaded listeners see the reloaded traces.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Messenger;

/** Reads the open project's traces again and tells the views (TraceTableReloaded); done when made. */
public class RefreshAction
{
	public RefreshAction()
	{
		AppContext.getInstance().refresh();
		Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
	}
}
