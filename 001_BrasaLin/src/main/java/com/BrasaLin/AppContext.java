/*
 * Holds the single application state behind getInstance: the open project's name, its shot and
 * receiver tables with ID-to-row maps, parameters, trace dataset and sample store, plus the lazily
 * opened database and estimator and the display settings. openProject always closes the previous
 * project, then resetProject loads the files from the new project folder, and saveProject writes
 * them back. File paths come from projectPath, which throws while no project is open; loading and
 * saving catch that and report it to ExceptionMonitor. Long work goes through runTask, which runs
 * an item's validate on its own thread behind a ProgressWindow.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Seismic.CompressedSeismicFile;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.Component;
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
	/**
	 * Created on the first getInstance call. The method is synchronized so two threads cannot
	 * create two instances.
	 */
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
		// The list is sorted here so each index keeps the same name in name order. An index past
		// the end gives "", and a negative index makes get throw.
		ArrayList<String> names = Tools_FileSystem.subdirectories(getRootPath(), false);
		names.sort(null);
		return index < names.size() ? names.get(index) : "";
	}

	/**
	 * File names inside the project folder, turned into full paths by projectFile.
	 */
	static private final String SHOT_FILE = "shots.tbl";
	static private final String RECEIVER_FILE = "receivers.tbl";
	static private final String DATABASE_FILE = "project.db";
	static private final String PARAMETERS_FILE = "parameters.xml";
	static private final String STORE_FILE = "samples.cst";

	static public int counter;
	static public int flag;
	static public int mode;
	static public int count;
	static public int branchCounter;
	static public int passCount;
	static public int flagValue;
	static public int controlFlag;
	static public int instanceCount;

	/**
	 * "" means no project is open, and projectPath throws on it.
	 */
	protected String m_projectName = "";
	protected Table_Abstract m_shotTable = new Table_Memory();
	protected Table_Abstract m_receiverTable = new Table_Memory();
	protected HashMap_Integer m_shotIndexMap = new HashMap_Integer();
	protected HashMap_Integer m_receiverIndexMap = new HashMap_Integer();
	/**
	 * A dataset with an empty path stands for "no project traces"; closeProject and
	 * beforeTraceImport both reset to it.
	 */
	protected TraceDataset m_dataset = new TraceDataset("");
	/**
	 * Opened lazily by getDataSource and closed, then dropped, by closeProject.
	 */
	protected DataSource m_dataSource;
	/**
	 * Static and built for one project folder. closeProject sets it to null so the next
	 * getEstimator call builds one for the newly opened project.
	 */
	static protected StaticShiftEstimator s_estimator;
	/**
	 * closeProject does not reset the shot and receiver parameter trees, so their values carry
	 * over from one project to the next.
	 */
	protected ParameterTree m_shotParameters = new ParameterTree();
	protected ParameterTree m_receiverParameters = new ParameterTree();
	protected ParameterTree m_parameters = new ParameterTree();
	protected Grid3D_Conversion m_conversion = new Grid3D_Conversion();
	protected final ColumnEvents m_columnEvents = new ColumnEvents(this);
	protected boolean m_unsavedChanges = false;
	protected final Settings m_settings = new Settings();
	protected final HashMap_Integers<TableParserConflict> m_primaryConflicts = new HashMap_Integers<TableParserConflict>();
	protected final HashMap_Integers<TableParserConflict> m_secondaryConflicts = new HashMap_Integers<TableParserConflict>();
	protected final DataModel m_dataModel = new DataModel();
	protected final DrawFlags m_drawFlags = new DrawFlags();
	protected final ArrayList<SeismicFileInfo> m_seismicFiles = new ArrayList<SeismicFileInfo>();
	protected final GridStore m_gridStore = new GridStore();
	protected final EnsembleWorker_Sequence m_sequence = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
	protected ExperimentSettings m_experimentSettings = new ExperimentSettings();
	/**
	 * The item runTask started last; pause sets its cancelled flag.
	 */
	protected ParameterizedItem m_runningTask;
	protected FitContext m_fitContext;
	protected final ViewManager m_viewManager = new ViewManager();
	/**
	 * Read from the preferences once, when the instance is built; updateOption writes the value
	 * back.
	 */
	protected boolean m_optionEnabled = SharedApplicationData.singleton().getParameterTree().bool_get("displayOption", false);
	protected boolean m_autoRange = true;
	protected double m_rangeMin = 0.0;
	protected double m_rangeMax = 1000.0;
	protected boolean m_directionEnabled;
	protected double m_angle = 0.0;
	/**
	 * Radians, so the default is 45 degrees above the horizon.
	 */
	protected double m_elevation = Math.PI / 4;

	/** Asks which statics project to open. */
	public void openProject()
	{
		ArrayList<String> names = Tools_FileSystem.subdirectories(getRootPath(), false);
		// Returns the chosen name, or null when the dialog is cancelled. Unlike getPanel, the
		// names are not sorted here.
		Object name = JOptionPane.showInputDialog(null, "Project", "Open project", JOptionPane.PLAIN_MESSAGE, null, names.toArray(), null);

		if(name != null)
			openProject(name.toString());
	}

	public void openProject(String name)
	{
		// The old project is closed first, so its data source is closed and its estimator dropped
		// before the new name takes effect.
		closeProject();
		m_projectName = name;
		// resetProject goes through projectPath, which creates the folder when it is missing, so a
		// new name opens with empty tables.
		resetProject();
	}

	/** Creates the project the request names (ProjectRequest.NAME) under the statics projects and opens it; no name, no project. */
	public void submitRequest(ProjectRequest request)
	{
		String name = request.settings.string_get(ProjectRequest.NAME, "");

		if(name.isEmpty())
			return;

		// For a new name this creates the folder with empty tables. saveProject then writes the
		// table and parameter files, so the project exists on disk.
		openProject(name);
		saveProject();
	}

	public void closeProject()
	{
		m_projectName = "";
		m_shotTable = new Table_Memory();
		m_receiverTable = new Table_Memory();
		m_parameters = new ParameterTree();
		m_shotIndexMap = new HashMap_Integer();
		m_receiverIndexMap = new HashMap_Integer();
		m_dataset = new TraceDataset("");
		m_seismicFiles.clear();
		m_primaryConflicts.clear();
		m_secondaryConflicts.clear();
		m_unsavedChanges = false;

		try
		{
			// A failing close is reported, and the source is still dropped on the next line.
			if(m_dataSource != null)
				m_dataSource.close();
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
		m_dataSource = null;
		s_estimator = null;
	}

	/** Writes the shot and receiver tables into the project folder. */
	public void saveProject()
	{
		try
		{
			// The files are written in order: shots, receivers, parameters. If one write fails,
			// the files written before it stay changed and m_unsavedChanges keeps its value.
			m_shotTable.saveBinary(projectFile(SHOT_FILE));
			m_receiverTable.saveBinary(projectFile(RECEIVER_FILE));
			m_parameters.save(projectFile(PARAMETERS_FILE));
			m_unsavedChanges = false;
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	/** Reads the project's tables (named Shot and Receiver) and traces again, dropping unsaved changes. */
	public void resetProject()
	{
		try
		{
			// readTable gives an empty table when the file is missing. With no project open,
			// projectFile throws here, before any field changes, and the exception is reported.
			m_shotTable = readTable(SHOT_FILE);
			m_receiverTable = readTable(RECEIVER_FILE);
			// The names are set after loading, replacing whatever name the files held.
			m_shotTable.setName(Tools_Ensemble.SHOT);
			m_receiverTable.setName(Tools_Ensemble.RECEIVER);
			m_parameters = new ParameterTree();
			// The parameter file is optional; without it the project gets an empty tree.
			if(Tools_FileSystem.exists_file(projectFile(PARAMETERS_FILE)))
				m_parameters.read(projectFile(PARAMETERS_FILE));
			// The maps must be rebuilt from the tables just loaded; the old maps point at rows of
			// the previous tables.
			m_shotIndexMap = m_shotTable.createMapID();
			m_receiverIndexMap = m_receiverTable.createMapID();
			m_dataset = new TraceDataset(projectPath());
			m_unsavedChanges = false;
			m_seismicFiles.clear();
			// The sample store is always registered as entry 0, whether or not its file exists
			// yet. seismicStore depends on that index.
			SeismicFileInfo store = new SeismicFileInfo();
			store.filePath = projectFile(STORE_FILE);
			store.file = new CompressedSeismicFile(store.filePath);
			m_seismicFiles.add(store);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	/** The settings the option pages share, such as the name a name page collects. */
	public Settings getSettings()
	{
		return m_settings;
	}

	/** The conflicts found in the shot table's import (by ID). */
	public HashMap_Integers<TableParserConflict> primaryConflicts()
	{
		return m_primaryConflicts;
	}

	/** The conflicts found in the receiver table's import (by ID). */
	public HashMap_Integers<TableParserConflict> secondaryConflicts()
	{
		return m_secondaryConflicts;
	}

	public DataModel getDataModel()
	{
		return m_dataModel;
	}

	public DrawFlags getDrawFlags()
	{
		return m_drawFlags;
	}

	/** Hands a page-statistics request to whoever applies it (Messenger ApplyRequested, data: the request). */
	public void apply(ApplyRequest request)
	{
		// The request only goes out as a broadcast; whoever listens for ApplyRequested applies it.
		Messenger.broadcast(Messenger.Message.ApplyRequested, this, request);
	}

	/** Shows the ensemble in the gather viewers (Messenger EnsembleChanged, source: the ensemble, data: {rescale, redraw}). */
	public void updateEnsemble(Ensemble ensemble, boolean rescale, boolean redraw)
	{
		// Listeners read the flags by position: [0] is rescale, [1] is redraw.
		Messenger.broadcast(Messenger.Message.EnsembleChanged, ensemble, new boolean[] {rescale, redraw});
	}

	public boolean hasUnsavedChanges()
	{
		return m_unsavedChanges;
	}

	public String getProjectName()
	{
		return m_projectName;
	}

	/** The project folder, created when missing; none (an exception) while no project is open. */
	public String projectPath()
	{
		if(m_projectName.isEmpty())
			throw new IllegalStateException("No project is open");
		// Every projectFile call goes through here, so any file access may create the project
		// folder.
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

	/** Settings of the shot table (such as the names of its position columns). */
	public ParameterTree shotParameters()
	{
		return m_shotParameters;
	}

	/** The project's own settings (such as the host transfer's path and port), kept with its tables. */
	public ParameterTree getParameters()
	{
		return m_parameters;
	}

	public ParameterTree receiverParameters()
	{
		return m_receiverParameters;
	}

	/** Rebuilds the ID -> row maps after the tables' rows or columns changed; the project then has unsaved changes. */
	public void refreshTables()
	{
		// Unlike refresh, this marks the project as changed and leaves the trace dataset as it is.
		m_shotIndexMap = m_shotTable.createMapID();
		m_receiverIndexMap = m_receiverTable.createMapID();
		m_unsavedChanges = true;
	}

	/** Rebuilds the ID -> row maps and opens the project's traces again. */
	public void refresh()
	{
		m_shotIndexMap = m_shotTable.createMapID();
		m_receiverIndexMap = m_receiverTable.createMapID();
		// Throws IllegalStateException while no project is open, because it calls projectPath.
		m_dataset = new TraceDataset(projectPath());
	}

	/** Sets every value of the column in the shot and receiver tables that have it. */
	public void setColumnValue(String column, double value)
	{
		// A table without the column is skipped. m_unsavedChanges is set even when neither table
		// has the column.
		for(Table_Abstract table : new Table_Abstract[] {m_shotTable, m_receiverTable})
			if(table.column_exists(column))
				table.column_setToValue(table.column_indexOfColumn(column), value);
		m_unsavedChanges = true;
	}

	/** Adds the column, filled with the value, to the shot and receiver tables that lack it. */
	public void setDefaultColumnValue(String column, double value)
	{
		for(Table_Abstract table : new Table_Abstract[] {m_shotTable, m_receiverTable})
			if(!table.column_exists(column))
			{
				// column_append returns the new column's index, which is filled with the value at
				// once; the column event is then sent once per table that got the column.
				table.column_setToValue(table.column_append(column, DataType.Double), value);
				m_columnEvents.columnAdded(table, column);
			}
	}

	/** The statics estimator of the open project, created on first use. */
	static public synchronized StaticShiftEstimator getEstimator() throws Exception
	{
		// Throws while no project is open. The field then stays null, so a later call tries again.
		if(s_estimator == null)
			s_estimator = new StaticShiftEstimator(getInstance().projectPath(), getInstance());

		return s_estimator;
	}

	/** The shots' uphole times: the shot column the shot parameters name "uphole" (default "Uphole"); receivers have none. */
	public SampleSet createSampleSet()
	{
		SampleSet samples = new SampleSet();
		// Only the shot table is added; receivers contribute no samples.
		samples.add(m_shotTable, m_shotParameters.string_get("uphole", "Uphole"));
		return samples;
	}

	/** The station statics the picks refer to: the column each table's parameters name "static" (default "Static"). */
	public SampleSet getReferenceData()
	{
		SampleSet statics = new SampleSet();
		statics.add(m_shotTable, m_shotParameters.string_get("static", "Static"));
		statics.add(m_receiverTable, m_receiverParameters.string_get("static", "Static"));
		return statics;
	}

	/** The project's conversion between world X/Y and inline/crossline bins. */
	public Grid3D_Conversion getConversion()
	{
		return m_conversion;
	}

	/** A grid with these bin sizes over the project's shots and receivers (dz: the vertical spacing, unused by a map grid). */
	public SurveyGrid createGrid(double dx, double dy, double dz)
	{
		// The project's conversion is cloned so changing the bin size does not alter it. dz is not
		// used.
		Grid3D_Conversion conversion = m_conversion.clone();
		conversion.setBinSize(dx, dy);
		conversion.prepareRangeFinder();
		Config3.configure(conversion);
		return new SurveyGrid(conversion);
	}

	/** The application's preferences, kept between runs. */
	public ParameterTree getRepository()
	{
		return SharedApplicationData.singleton().getParameterTree();
	}

	/** Whether the menus offer the expert items (set from the expert-mode menu item). */
	public boolean isExpertMode()
	{
		return SharedApplicationData.ExpertMode;
	}

	/** A grid over the project's shots and receivers with the project's bin sizes. */
	public SurveyGrid newSurveyGrid()
	{
		// Uses the project conversion's own inline and crossline bin sizes, with dz 0.
		return createGrid(m_conversion.BinSizeInline, m_conversion.BinSizeCrossline, 0.0);
	}

	/** Whether distances are in feet rather than metres (preference "feet"). */
	public boolean usesFeet()
	{
		return SharedApplicationData.singleton().getParameterTree().bool_get("feet", false);
	}

	/** Whether map layers draw shots and receivers with large markers (preference "largeMarkers"). */
	public boolean useLargeMarkers()
	{
		return SharedApplicationData.singleton().getParameterTree().bool_get("largeMarkers", false);
	}

	/** Whether station delay times may reach 10000 ms rather than 1600 (preference "extendedRange"). */
	public boolean useExtendedRange()
	{
		return SharedApplicationData.singleton().getParameterTree().bool_get("extendedRange", false);
	}

	/** Whether the picks are taken on slopes, so the statics work on coarser bins (300 rather than 100) (preference "slopes"). */
	public boolean hasSlopes()
	{
		return SharedApplicationData.singleton().getParameterTree().bool_get("slopes", false);
	}

	public TraceDataset getDataset()
	{
		return m_dataset;
	}

	/** The project database (SQLite file in the project folder), opened on first use. */
	public DataSource getDataSource()
	{
		try
		{
			// Opened on first use. If opening fails (for example with no project open, where
			// projectFile throws), the error is reported and null is returned, so callers must
			// allow for null.
			if(m_dataSource == null)
				m_dataSource = new DataSource(projectFile(DATABASE_FILE));
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
		return m_dataSource;
	}

	/** Lets a trace import delete the trace folder. */
	public void beforeTraceImport()
	{
		// Pair this with afterTraceImport, which opens the dataset from the project folder again
		// once the import is done.
		m_dataset = new TraceDataset("");
	}

	public void afterTraceImport()
	{
		m_dataset = new TraceDataset(projectPath());
	}

	/** The seismic files of the open project: its store of trace samples, registered when it opens (a SEG-Y load needs exactly that one). */
	public ArrayList<SeismicFileInfo> seismicFileInfos()
	{
		return m_seismicFiles;
	}

	public GridStore gridStore()
	{
		return m_gridStore;
	}

	public ColumnEvents columnEvents()
	{
		return m_columnEvents;
	}

	/** Redraws the shown components with the display settings the settings dialog changed. */
	public void showSettings()
	{
		IComponentManager manager = SharedApplicationData.singleton().getComponentManager();

		if(manager instanceof Component)
			((Component)manager).repaint();
	}

	/** Runs the task on the open project: it archives the project folder into the file beside it. */
	public Thread archiveProject(ArchiveTask task)
	{
		// Throws before any thread starts if no project is open. For a folder root/Alpha, the
		// archive is root/Alpha.zip, beside the folder and not inside it.
		task.folder = projectPath();
		task.archive = projectPath() + ArchiveTask.SUFFIX;
		return runTask(task);
	}

	/**
	 * Runs item.validate on its own thread with a progress window. The window closes when the task
	 * succeeds and shows the error when it fails. Returns the thread.
	 */
	public Thread runTask(ParameterizedItem item)
	{
		// Only the latest task is remembered, so pause reaches only the task started last.
		m_runningTask = item;
		ProgressWindow window = new ProgressWindow(item);
		window.setVisible(true);
		Thread thread = new Thread(() ->
		{
			// validate runs on the worker thread. On success the window is disposed on the event
			// thread; on failure it stays open and shows the item's description.
			if(item.validate(window))
				SwingUtilities.invokeLater(window::dispose);
			else
				window.setStatus("Failed: " + item.description);
		}, item.name);
		thread.start();
		return thread;
	}

	public ViewManager getViewManager()
	{
		return m_viewManager;
	}

	/**
	 * Runs the view manager's items one after another, each as runTask does; returns the thread that runs them. The
	 * items work on the project's rays (their editor), generated first into the project's folder "rays".
	 */
	public Thread executeCommands()
	{
		// The list is copied on the calling thread, so later changes to the view manager do not
		// affect this run.
		ArrayList<ParameterizedItem> items = new ArrayList<ParameterizedItem>(m_viewManager.items());
		Thread thread = new Thread(() ->
		{
			try
			{
				ShotTraceGenerator editor = new ShotTraceGenerator();
				// With no items, get(0) throws and the thread ends before anything runs; only
				// InterruptedException is caught below.
				ProgressWindow window = new ProgressWindow(items.get(0));
				window.setVisible(true);
				editor.progress = window;
				editor.generateTraces(new File(projectPath(), "rays").getPath(), false);
				SwingUtilities.invokeLater(window::dispose);
				// Every item gets the same editor, and all are set before any item runs.
				for(ParameterizedItem item : items)
					item.editor = editor;
				// join makes the items run one after another, each in its own progress window from
				// runTask.
				for(ParameterizedItem item : items)
					runTask(item).join();
			}
			catch(InterruptedException exception)
			{
				ExceptionMonitor.add(exception);
			}
		}, "Commands");
		thread.start();
		return thread;
	}

	/**
	 * Appends the trace-table rows first.. (at most count) to the ensemble: each column becomes a Trace header, and
	 * the Shot and Receiver columns also the Shot/ID and Receiver/ID headers. withData: each trace also gets its samples
	 * from the project's store (none when it holds none for the row).
	 */
	public void readEnsemble(Ensemble ensemble, long first, int count, boolean withData)
	{
		ITraceTable table = m_dataset.traceTable();
		if(table == null)
			return;
		// slots[c] is the dictionary entry that trace-table column c is copied into.
		int[] slots = new int[table.column_count()];
		for(int column = 0; column < slots.length; ++column)
			slots[column] = ensemble.dictionary().addEntry(Tools_Ensemble.TRACE, table.column_name(column), table.column_type(column));
		// A negative index, checked below, means the table has no such column.
		int shot = table.column_indexOfColumn(Tools_Ensemble.SHOT);
		int receiver = table.column_indexOfColumn(Tools_Ensemble.RECEIVER);
		int shotID = ensemble.dictionary().addEntry(Tools_Ensemble.SHOT, Tools_Ensemble.ID, DataType.Int);
		int receiverID = ensemble.dictionary().addEntry(Tools_Ensemble.RECEIVER, Tools_Ensemble.ID, DataType.Int);
		// Ends at whichever comes first, first + count or the table end. For example, first 2000,
		// count 1000 and 2500 rows read rows 2000 to 2499, which is 500 traces. A count of 0 or
		// less reads nothing.
		for(long row = first; row < Math.min(first + count, table.rowCount()); ++row)
		{
			EnsembleTrace trace = ensemble.addTrace();
			Column_Abstract header = trace.header();
			for(int column = 0; column < slots.length; ++column)
				if(table.column_type(column) == DataType.Text)
					header.putString(slots[column], table.getString(row, column));
				else
					header.putDouble(slots[column], table.getFloat(row, column));
			if(shot >= 0)
				header.putInt(shotID, table.getInt(row, shot));
			if(receiver >= 0)
				header.putInt(receiverID, table.getInt(row, receiver));
			// The store is read at the trace table's row number, so store rows and table rows must
			// stay aligned.
			if(withData)
				seismicStore().read(row, trace.data());
		}
	}

	/** Filters the samples of the project's traces, 1,000 traces at a time, back into the store; returns how many traces it filtered. */
	public long runFilter(TraceFilter filter)
	{
		ITraceTable table = m_dataset.traceTable();
		Ensemble ensemble = new Ensemble();
		long count = 0;

		// With no trace table the loop never runs and the result is 0. With 2500 rows, the batches
		// start at 0, 1000 and 2000, and the last batch holds 500 traces.
		for(long first = 0; table != null && first < table.rowCount(); first += 1000)
		{
			// The same ensemble is reused from batch to batch; only its traces are cleared.
			ensemble.clearTraces(false);
			readEnsemble(ensemble, first, 1000, true);
			filter.apply(ensemble);
			for(int trace = 0; trace < ensemble.traceCount(); ++trace)
				if(ensemble.trace(trace).hasData())
				{
					// Trace i of the batch is written back to row first + i, which assumes the
					// filter keeps the traces' order and count. Traces left without data are
					// neither written nor counted.
					seismicStore().write(first + trace, ensemble.trace(trace).data());
					++count;
				}
		}
		return count;
	}

	/** The project's store of trace samples, the one seismic file registered when it opened. */
	protected CompressedSeismicFile seismicStore()
	{
		// Entry 0 is the store resetProject registered. After closeProject clears the list, this
		// get throws.
		return (CompressedSeismicFile)m_seismicFiles.get(0).file;
	}

	/** Appends the traces of the shot (trace-table column Shot) with their shot and receiver geometry. */
	public void readShot(Ensemble ensemble, int shot, boolean withData)
	{
		ITraceTable table = m_dataset.traceTable();
		if(table == null || !table.column_exists(Tools_Ensemble.SHOT))
			return;
		int column = table.column_indexOfColumn(Tools_Ensemble.SHOT);
		// Scans every row, calling readEnsemble once for each matching row.
		for(long row = 0; row < table.rowCount(); ++row)
			if(table.getInt(row, column) == shot)
				readEnsemble(ensemble, row, 1, withData);
		// Geometry is applied only when at least one trace was found.
		if(ensemble.traceCount() > 0)
		{
			ShotGeometry.getInstance().apply(ensemble);
			ReceiverGeometry.getInstance().apply(ensemble);
		}
	}

	/** Whether the project has traces to sort and simulate. */
	public boolean isReady()
	{
		return m_dataset.traceTable() != null;
	}

	public void setSettings(ExperimentSettings settings)
	{
		m_experimentSettings = settings;
	}

	/** Stops the task runTask started last (it sees its cancelled flag). */
	public void pause()
	{
		// Only sets the flag; the task stops only if its validate checks cancelled.
		if(m_runningTask != null)
			m_runningTask.cancelled = true;
	}

	/** Writes the project's shot and receiver tables. */
	public void export()
	{
		saveProject();
	}

	/** The processing sequence the display settings show. */
	public EnsembleWorker_Sequence getSequence()
	{
		return m_sequence;
	}

	/** The results of the last shot/receiver fit, null when none is pending. */
	public FitContext fitContext()
	{
		return m_fitContext;
	}

	public RayProbe rayProbe()
	{
		// Each call builds a new probe.
		return new RayProbe(this);
	}

	/** Whether the gather viewer stacks its panels (preference "stackedPanels"). */
	public boolean hasFeature()
	{
		return SharedApplicationData.singleton().getParameterTree().bool_get("stackedPanels", false);
	}

	public boolean isOptionEnabled()
	{
		return m_optionEnabled;
	}

	public void setOptionEnabled(boolean enabled)
	{
		m_optionEnabled = enabled;
	}

	/** Keeps the display option in the preferences. */
	public void updateOption()
	{
		SharedApplicationData.singleton().getParameterTree().bool_put("displayOption", m_optionEnabled);
		SharedApplicationData.singleton().saveParameterTree();
	}

	/** Display range of the gathers: automatic, or from min to max. */
	public boolean isAutoRange()
	{
		return m_autoRange;
	}

	public void setAutoRange(boolean auto)
	{
		m_autoRange = auto;
	}

	public double getRangeMin()
	{
		return m_rangeMin;
	}

	public void setRangeMin(double min)
	{
		m_rangeMin = min;
	}

	public double getRangeMax()
	{
		return m_rangeMax;
	}

	public void setRangeMax(double max)
	{
		m_rangeMax = max;
	}

	/** Light direction of the shaded display: on or off, azimuth and elevation in radians. */
	public boolean isDirectionEnabled()
	{
		return m_directionEnabled;
	}

	public void setDirectionEnabled(boolean enabled)
	{
		m_directionEnabled = enabled;
	}

	public double getAngle()
	{
		return m_angle;
	}

	public void setAngle(double angle)
	{
		m_angle = angle;
	}

	public double getElevation()
	{
		return m_elevation;
	}

	public void setElevation(double elevation)
	{
		m_elevation = elevation;
	}

	protected String projectFile(String name)
	{
		// Throws while no project is open and may create the folder (see projectPath).
		return new File(projectPath(), name).getPath();
	}

	/** The table in the project file, empty when the project has no such file. */
	protected Table_Abstract readTable(String name) throws Exception
	{
		Table_Abstract table = new Table_Memory();

		// Only a missing file gives an empty table; an error while reading an existing file
		// propagates to the caller.
		if(Tools_FileSystem.exists_file(projectFile(name)))
			table.loadBinary(projectFile(name));

		return table;
	}
}
