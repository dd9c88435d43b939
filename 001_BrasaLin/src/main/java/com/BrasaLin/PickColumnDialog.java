/*
 * Dialog with a single name field that, once accepted, appends a Float column of that name to the
 * dataset's trace table. It then makes that column the one the pick tools use. A blank name or one
 * already taken reopens the dialog with a hint.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/** Asks for the name of a new pick column and adds it to the traces; it becomes the pick column in use. */
public class PickColumnDialog extends ParameterDialog
{
	public PickColumnDialog()
	{
		super(null, "New pick column", "Name");
	}

	/** Shows the dialog until a new column name is given or it is cancelled; accepted tells whether a column was added. */
	@Override
	public void showDialog(String message)
	{
		super.showDialog(message);
		if(!accepted)
			return;
		String name = m_fields.get(0).getText().trim();
		ITraceTable traces = AppContext.getInstance().getDataset().traceTable();
		if(name.isEmpty() || traces.column_exists(name))
		{
			// Retries by calling itself; each rejected name nests one more call, and this call
			// returns once the nested one ends.
			showDialog("Give a name no column has");
			return;
		}
		traces.column_append(name, DataType.Float);
		PickManager.getInstance().m_pickColumn = name;
	}
}
