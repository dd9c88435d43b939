/*
 * execute reads the lines first, builds the whole table in memory and checks the project folder
 * last, so a missing folder costs a host read but writes nothing; any exception is recorded in
 * ExceptionMonitor and returns false.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchosManager;
import com.BrasaLin.Echos.XtLineInfo;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.util.List;

/**
 * Imports the lines of a survey of the host system (study, survey, revision) into a project: a table named
 * after the task (ID, name, label, value; one row per line) in the project's file LINES_FILE.
 */
public class ImportTask extends HostSurveyTask
{
	static public final String LINES_FILE = "lines.tbl";

	public ImportTask(String name, String project, String study, String survey, int revision, ParentPanel3 parent)
	{
		super(name, project, study, survey, revision, parent);
	}

	/** True when the lines were read and written; false when the host or the project could not be used. */
	public boolean execute()
	{
		try
		{
			List<XtLineInfo> lines = EchosManager.loadLineInfos(m_study, m_survey, m_revision);

			if(lines == null)
				return false;

			Table_Memory table = new Table_Memory();
			table.setName(m_name);
			int id = table.column_append("ID", DataType.Int);
			int name = table.column_append("Name", DataType.Text);
			int label = table.column_append("Label", DataType.Text);
			int value = table.column_append("Value", DataType.Text);

			for(XtLineInfo line : lines)
			{
				int row = table.row_increment();
				// Ids are narrowed from long to int for the Int column.
				table.putInt(row, id, (int)line.getId());
				table.putString(row, name, line.getName());
				table.putString(row, label, line.getLabel());
				table.putString(row, value, line.getValue());
			}

			File folder = new File(AppContext.getInstance().getRootPath(), m_project);

			// An empty name would make folder the root path itself, which is a directory, so it is
			// refused first.
			if(m_project.isEmpty() || !folder.isDirectory())
				return false;

			table.saveBinary(new File(folder, LINES_FILE).getPath());
			return true;
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
			return false;
		}
	}
}
