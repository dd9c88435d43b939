package com.BrasaLin;

/** The conflicts of the project's shot table: the sibling of GeometryItem, which shows the receiver table's. */
public class LogComponent extends ConflictTabs
{
	public LogComponent()
	{
		super(AppContext.getInstance().getDataSource(), AppContext.getInstance().shotTable().name(), ImportMode.Geometry);
	}
}
