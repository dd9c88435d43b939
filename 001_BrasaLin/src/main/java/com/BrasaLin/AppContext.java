package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The application's state: one instance for the running program. It holds the open project, a folder
 * under the statics projects with its shot and receiver tables (binary table files), their
 * ID -> row maps and its trace dataset, and runs the processing items.
 */
public class AppContext implements ParentPanel3
{
	static private AppContext s_instance;

	public static synchronized AppContext getInstance()
	{
		if(s_instance == null)
			s_instance = new AppContext();

		return s_instance;
	}

	/** The folder holding the projects. */
	public String getRootPath()
	{
		return SharedApplicationData.staticsProjectPath();
	}

	/** The name of the index-th project folder (in name order), "" when there is none. */
	@Override
	public String getPanel(int index)
	{
		ArrayList<String> names = Tools_FileSystem.subdirectories(getRootPath(), false);
		names.sort(null);
		return index < names.size() ? names.get(index) : "";
	}

	static private final String SHOT_FILE = "shots.tbl";
	static private final String RECEIVER_FILE = "receivers.tbl";

	static public int counter;

	protected String m_projectName = "";
	protected Table_Abstract m_shotTable = new Table_Memory();
	protected Table_Abstract m_receiverTable = new Table_Memory();
	protected HashMap_Integer m_shotIndexMap = new HashMap_Integer();
	protected HashMap_Integer m_receiverIndexMap = new HashMap_Integer();
	protected TraceDataset m_dataset = new TraceDataset("");
	protected final ColumnEvents m_columnEvents = new ColumnEvents(this);
	protected boolean m_unsavedChanges = false;

	/** Asks which statics project to open. */
	public void openProject()
	{
		ArrayList<String> names = Tools_FileSystem.subdirectories(getRootPath(), false);
		Object name = JOptionPane.showInputDialog(null, "Project", "Open project", JOptionPane.PLAIN_MESSAGE, null, names.toArray(), null);

		if(name != null)
			openProject(name.toString());
	}

	public void openProject(String name)
	{
		closeProject();
		m_projectName = name;
		resetProject();
	}

	public void closeProject()
	{
		m_projectName = "";
		m_shotTable = new Table_Memory();
		m_receiverTable = new Table_Memory();
		m_shotIndexMap = new HashMap_Integer();
		m_receiverIndexMap = new HashMap_Integer();
		m_dataset = new TraceDataset("");
		m_unsavedChanges = false;
	}

	/** Writes the shot and receiver tables into the project folder. */
	public void saveProject()
	{
		try
		{
			m_shotTable.saveBinary(projectFile(SHOT_FILE));
			m_receiverTable.saveBinary(projectFile(RECEIVER_FILE));
			m_unsavedChanges = false;
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	/** Reads the project's tables and traces again, dropping unsaved changes. */
	public void resetProject()
	{
		try
		{
			m_shotTable = readTable(SHOT_FILE);
			m_receiverTable = readTable(RECEIVER_FILE);
			m_shotIndexMap = m_shotTable.createMapID();
			m_receiverIndexMap = m_receiverTable.createMapID();
			m_dataset = new TraceDataset(projectPath());
			m_unsavedChanges = false;
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	public boolean hasUnsavedChanges()
	{
		return m_unsavedChanges;
	}

	public String getProjectName()
	{
		return m_projectName;
	}

	/** The project folder, created when missing. */
	public String projectPath()
	{
		return Tools_FileSystem.confirmSubDirectoryExists(getRootPath(), m_projectName);
	}

	public Table_Abstract shotTable()
	{
		return m_shotTable;
	}

	public Table_Abstract receiverTable()
	{
		return m_receiverTable;
	}

	/** Shot ID -> row of the shot table. */
	public HashMap_Integer shotIndexMap()
	{
		return m_shotIndexMap;
	}

	/** Receiver ID -> row of the receiver table. */
	public HashMap_Integer receiverIndexMap()
	{
		return m_receiverIndexMap;
	}

	public TraceDataset getDataset()
	{
		return m_dataset;
	}

	/** Lets a trace import delete the trace folder. */
	public void beforeTraceImport()
	{
		m_dataset = new TraceDataset("");
	}

	public void afterTraceImport()
	{
		m_dataset = new TraceDataset(projectPath());
	}

	public ColumnEvents columnEvents()
	{
		return m_columnEvents;
	}

	protected String projectFile(String name)
	{
		return new File(projectPath(), name).getPath();
	}

	/** The table in the project file, empty when the project has no such file. */
	protected Table_Abstract readTable(String name) throws Exception
	{
		Table_Abstract table = new Table_Memory();

		if(Tools_FileSystem.exists_file(projectFile(name)))
			table.loadBinary(projectFile(name));

		return table;
	}
}
