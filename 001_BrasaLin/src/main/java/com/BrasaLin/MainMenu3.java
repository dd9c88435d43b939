/*
 * Builds the application's main menu and carries out each menu command. The constructor creates
 * three menus, nests the view and tools menus inside the file menu, and registers this object as
 * the listener of every item. actionPerformed then compares the event source with the stored item
 * fields and runs the matching branch. A branch may open a view through the shared component
 * manager, run a background task, show a dialog, or run one of the calibrations. All labels,
 * column names and messages come from the static strings table, which is filled in the static
 * initializer when the class loads, before any constructor runs.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The Class MainMenu3.
 */
public class MainMenu3 implements ActionListener
    {
    /**
     * Item fields double as identity keys for actionPerformed: it compares the event source with
     * each field using ==. A field whose item is never created stays null, and a non-null event
     * source can never match it.
     */
    protected JMenu fileMenu;
    protected JMenuItem openProjectItem;
    protected JMenuItem tableViewItem;
    protected JMenuItem secondTableViewItem;
    protected JMenuItem thirdTableViewItem;
    protected JMenuItem fourthTableViewItem;
    protected JMenuItem gatherViewerItem;
    protected JMenuItem summaryViewItem;
    protected JMenuItem infoItem;
    protected JMenuItem traceMetricsItem;
    protected JMenuItem editorItem;
    protected JMenuItem valuesWindowItem;
    protected JMenuItem optionsItem;
    protected JMenuItem settingsDialogItem;
    protected JMenuItem clearColumnItem;
    protected JMenuItem statsItem;
    protected JMenuItem exportItem;
    protected JMenuItem columnExportItem;
    protected JMenuItem pickImportItem;

    protected JMenu viewMenu;
    protected JMenuItem coordsItem;
    protected JMenuItem coordsAltItem;
    protected JMenuItem idItem;
    protected JMenuItem idAltItem;
    protected JMenuItem pointNumberItem;
    protected JMenuItem pointNumberAltItem;

    protected JMenu toolsMenu;
    protected JMenuItem pickAddItem;
    protected JMenuItem pickColumnItem;
    protected JMenuItem pickStatisticsItem;
    protected JMenuItem shiftPicksItem;
    protected JMenuItem windowPicksItem;
    protected JMenuItem doubleValuesItem;
    protected JMenuItem singleCalibrationItem;
    protected JMenuItem multiCalibrationItem;

    /**
     * These four dialogs are built once in the constructor and reused on every click. Any state a
     * dialog keeps between showings, such as its accepted or changed flag, carries over to the
     * next use.
     */
    protected PickColumnDialog pickColumnDialog;
    protected PickToolDialog pickStatisticsDialog;
    protected PickEditDialog shiftPicksDialog;
    protected PickEditDialog windowPicksDialog;

    protected OptionsDialog optionsDialog;
    /**
     * Unlike the dialogs above, these two are created lazily on the first calibration request and
     * then reused. runMultiCalibration resets the multi dialog's field text each time; the single
     * dialog keeps whatever was last typed.
     */
    ParameterDialog singleDialog;
    ParameterDialog multiDialog;
    protected SettingsDialog settingsDialog;

    public MainMenu3(JMenuBar menu_bar)
	{
	// Menus are built before the try block, so the menu objects exist even if reading the
	// repository or expert mode later throws.
	fileMenu = new JMenu(strings[69]);
	viewMenu = new JMenu(strings[52]);
	toolsMenu = new JMenu(strings[56]);

	// Both PickEditDialog instances share one class; the boolean argument is the only thing that
	// separates the shift dialog from the window dialog.
	pickColumnDialog = new PickColumnDialog();
	pickStatisticsDialog = new PickToolDialog();
	shiftPicksDialog = new PickEditDialog(false);
	windowPicksDialog = new PickEditDialog(true);

	try
	    {
	    AppContext app_context = AppContext.getInstance();

	    // The optional-items flag is a case-insensitive comparison of a repository string against
	    // a fixed table entry. It is read only here at build time for layout; actionPerformed
	    // reads it again on each event.
	    boolean show_optional_menu_items = app_context.getRepository().string_get(strings[33], strings[41]).equalsIgnoreCase(strings[26]);
	    boolean show_expert_mode_items = app_context.isExpertMode();

	    // Create the menu bar.
	    menu_bar.add(fileMenu);

	    openProjectItem = createMenuItem(fileMenu, strings[71]);
	    fileMenu.addSeparator();
	    tableViewItem = createMenuItem(fileMenu, strings[64]);
	    secondTableViewItem = createMenuItem(fileMenu, strings[73]);

	    // In expert mode two extra table-view entries appear. Otherwise their fields stay null and
	    // their branches in actionPerformed cannot fire.
	    if (show_expert_mode_items)
		{
		thirdTableViewItem = createMenuItem(fileMenu, strings[81]);
		fourthTableViewItem = createMenuItem(fileMenu, strings[55]);
		}

	    fileMenu.addSeparator();
	    gatherViewerItem = createMenuItem(fileMenu, strings[68]);
	    summaryViewItem = createMenuItem(fileMenu, strings[60]);

	    fileMenu.addSeparator();
	    editorItem = createMenuItem(fileMenu, strings[80]);
	    valuesWindowItem = createMenuItem(fileMenu, strings[70]);

	    fileMenu.addSeparator();
	    traceMetricsItem = createMenuItem(fileMenu, strings[20]);

	    fileMenu.addSeparator();
	    // Adding viewMenu and then toolsMenu at this point places both submenus between the
	    // trace-metrics entry and the closing group of file items.
	    fileMenu.add(viewMenu);
	    coordsItem = createMenuItem(viewMenu, strings[79]);
	    coordsAltItem = createMenuItem(viewMenu, strings[74]);

	    viewMenu.addSeparator();
	    idItem = createMenuItem(viewMenu, strings[63]);
	    idAltItem = createMenuItem(viewMenu, strings[59]);

	    viewMenu.addSeparator();
	    pointNumberItem = createMenuItem(viewMenu, strings[77]);
	    pointNumberAltItem = createMenuItem(viewMenu, strings[78]);

	    fileMenu.add(toolsMenu);
	    pickAddItem = createMenuItem(toolsMenu, strings[61]);
	    pickColumnItem = createMenuItem(toolsMenu, strings[66]);
	    pickStatisticsItem = createMenuItem(toolsMenu, strings[62]);
	    shiftPicksItem = createMenuItem(toolsMenu, strings[67]);
	    windowPicksItem = createMenuItem(toolsMenu, strings[58]);
	    toolsMenu.addSeparator();

	    singleCalibrationItem = createMenuItem(toolsMenu, strings[53]);
	    multiCalibrationItem = createMenuItem(toolsMenu, strings[76]);

	    fileMenu.addSeparator();
	    statsItem = createMenuItem(fileMenu, strings[51]);
	    settingsDialogItem = createMenuItem(fileMenu, strings[57]);
	    clearColumnItem = createMenuItem(fileMenu, strings[54]);
	    exportItem = createMenuItem(fileMenu, strings[75]);

	    // Column export and pick import are only added when the repository flag matched. If an
	    // exception is thrown earlier in the try block, every item after the failing step is left
	    // null, and the error is handed to ExceptionMonitor instead of being thrown to the caller.
	    if (show_optional_menu_items)
		{
		fileMenu.addSeparator();
		columnExportItem = createMenuItem(fileMenu, strings[72]);
		pickImportItem = createMenuItem(fileMenu, strings[65]);
		}
	    }
	catch (Exception e)
	    {
	    ExceptionMonitor.add(e);
	    }
	}

    /**
     * Creates the menu item.
     *
     * @param menu the menu
     * @param name the name
     * @return the j menu item
     */
    protected JMenuItem createMenuItem(JMenu menu, String name)
	{
	// Creates an item, appends it to the given menu, and registers this object as its
	// ActionListener. That registration is what routes every click into actionPerformed. On
	// failure it records the exception and returns null, so callers store null in the item field.
	try
	    {
	    JMenuItem new_item = new JMenuItem(name);
	    menu.add(new_item);
	    new_item.addActionListener(this);
	    return new_item;
	    }
	catch (Exception e)
	    {
	    ExceptionMonitor.add(e);
	    return null;
	    }
	}

    /**
     * Double trace values.
     */
    protected void doubleTraceValues()
	{
	try
	    {
	    // Doubles, in place, every non-negative float in one named trace-table column, then saves
	    // the current section.
	    ITraceTable trace_table = AppContext.getInstance().getDataset().traceTable();
	    int column;
	    // If the column is missing, the method returns without any message and without saving.
	    if (trace_table.column_exists(strings[40]))
		{
		column = trace_table.column_indexOfColumn(strings[40]);
		}
	    else
		{
		return;
		}
	    // The row index is a long because rowCount is compared as a long. rowCount is read again
	    // on each pass of the loop.
	    for (long n = 0; n < trace_table.rowCount(); n++)
		{
		float value = trace_table.getFloat(n, column);
		// Only values >= 0 are changed. For example, 3.5 becomes 7.0 and 0.0 stays 0.0, while -1.0
		// is left as it is.
		if (value >= 0.0f)
		    {
		    trace_table.putFloat(n, column, 2.0f * value);
		    }
		// Progress is printed to standard output at rows 0, 200000, 400000 and so on, including
		// the very first row.
		if (n % 200000 == 0)
		    {
		    System.out.println(strings[82] + n);
		    }
		}
	    // saveCurrentSection runs only after the whole loop finishes. If an exception is thrown
	    // mid-loop, the rows already doubled stay changed in the table, but this save is skipped.
	    trace_table.saveCurrentSection();
	    }
	catch (Exception e)
	    {
	    ExceptionMonitor.add(e);
	    }
	}

    /**
     * Run single calibration.
     */
    protected void runSingleCalibration()
	{
	try
	    {
	    // A warning confirmation comes first. Anything other than OK, including closing the
	    // dialog, ends the method before any dialog or calibrator is created.
	    if (JOptionPane.showConfirmDialog(null, strings[3], strings[4], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION)
		{
		return;
		}
	    if (singleDialog == null)
		{
		singleDialog = new ParameterDialog(null, strings[14], strings[11], strings[15], strings[13]);
		}
	    singleDialog.showDialog();
	    if (!singleDialog.accepted)
		{
		return;
		}
	    // Each readValue call passes a field index and three numbers, and the values are read in
	    // field order. The bounds for the third field are derived from the surface velocity read
	    // just before it, so this order must be kept.
	    double surfaceVelocity = singleDialog.readValue(0, 3000.0, 500.0, 10000.0);
	    double depth = singleDialog.readValue(1, 500.0, 100.0, 2000.0);
	    double depthVelocity = singleDialog.readValue(2, surfaceVelocity + 100.0, surfaceVelocity + 50.0, 30000.0);
	    // The gradient is the velocity increase per unit depth. For example, a surface velocity of
	    // 3000, a depth of 500 and a depth velocity of 3100 give (3100 - 3000) / 500 = 0.2. A
	    // depth of 0 would make this double division infinite or NaN.
	    double gradient = (depthVelocity - surfaceVelocity) / depth;
	    SingleCalibrator calibrator = new SingleCalibrator();
	    calibrator.gradient = gradient;
	    calibrator.surfaceVelocity = surfaceVelocity;
	    // The calibrator is applied to the current dataset's trace table with a null second
	    // argument. The success message appears only if apply returns without throwing.
	    calibrator.apply(AppContext.getInstance().getDataset().traceTable(), null);
	    JOptionPane.showMessageDialog(null, strings[1], strings[1], JOptionPane.INFORMATION_MESSAGE);
	    }
	catch (Exception e)
	    {
	    ExceptionMonitor.add(e);
	    }
	}

    /**
     * Run multi calibration.
     */
    protected void runMultiCalibration()
	{
	try
	    {
	    // Same confirmation gate as the single calibration: cancelling stops the method before
	    // anything changes.
	    if (JOptionPane.showConfirmDialog(null, strings[3], strings[4], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION)
		{
		return;
		}
	    if (multiDialog == null)
		{
		multiDialog = new ParameterDialog(null, strings[7], strings[11], strings[0], strings[10], strings[5], strings[8]);
		}
	    // All five fields are given fresh starting text on every call, so values typed during an
	    // earlier run are replaced. Field 3 is cleared to an empty string.
	    multiDialog.setFieldText(0, strings[9]);
	    multiDialog.setFieldText(1, strings[2]);
	    multiDialog.setFieldText(2, strings[6]);
	    multiDialog.setFieldText(3, "");
	    multiDialog.setFieldText(4, strings[12]);

	    multiDialog.showDialog();
	    if (!multiDialog.accepted)
		{
		return;
		}

	    // The values are chained, so each read depends on the one before. velocity2's numbers come
	    // from velocity1, elevation2's from elevation1, and velocity3's from velocity2. With
	    // velocity1 = 3000, velocity2 is passed 3100, 3050 and 30000. With elevation1 = 100,
	    // elevation2 is passed -300, -4900 and 50.
	    double velocity1 = multiDialog.readValue(0, 3000.0, 500.0, 10000.0);
	    double elevation1 = multiDialog.readValue(1, 100.0, -100.0, 100000.0);
	    double velocity2 = multiDialog.readValue(2, velocity1 + 100.0, velocity1 + 50.0, 30000.0);
	    double elevation2 = multiDialog.readValue(3, elevation1 - 400.0, elevation1 - 5000.0, elevation1 - 50.0);
	    double velocity3 = multiDialog.readValue(4, velocity2 + 100.0, velocity2 + 50.0, 30000.0);

	    MultiCalibrator calibrator = new MultiCalibrator();
	    // Three velocities fill indices 0 to 2. Only elevation indices 1 and 2 are set, so index 0
	    // keeps whatever value MultiCalibrator starts with.
	    calibrator.velocities[0] = velocity1;
	    calibrator.velocities[1] = velocity2;
	    calibrator.velocities[2] = velocity3;

	    calibrator.elevations[1] = elevation1;
	    calibrator.elevations[2] = elevation2;

	    calibrator.apply(AppContext.getInstance().getDataset().traceTable(), null);

	    JOptionPane.showMessageDialog(null, strings[1], strings[1], JOptionPane.INFORMATION_MESSAGE);
	    }
	catch (Exception e)
	    {
	    ExceptionMonitor.add(e);
	    }
	}

    /**
     * Dispatches a click to one branch by comparing the event source with each item field. Every
     * failure in any branch is recorded with ExceptionMonitor instead of propagating into the
     * Swing event thread.
     */
    @Override
    public void actionPerformed(ActionEvent an_event)
	{
	try
	    {
	    AppContext app_context = AppContext.getInstance();
	    // The optional flag is read again on every event, so a repository change takes effect for
	    // the pick-statistics branch without rebuilding the menu.
	    boolean show_optional_menu_items = app_context.getRepository().string_get(strings[33], strings[41]).equalsIgnoreCase(strings[26]);
	    IComponentManager manager = SharedApplicationData.singleton().getComponentManager();
	    Object event_source = an_event.getSource();

	    if (event_source == multiCalibrationItem)
		{
		runMultiCalibration();
		}

	    else if (event_source == singleCalibrationItem)
		{
		runSingleCalibration();
		}

	    else if (event_source == openProjectItem)
		{
		app_context.openProject();
		}

	    else if (event_source == pointNumberItem)
		{
		// The plain geometry-match entries pass false as the first argument; the Alt entries
		// further down pass true with the same MatchKey values.
		GeometryMatcher matcher = new GeometryMatcher(false, MatchKey.FFIDPointNumber);
		matcher.execute();
		}

	    else if (event_source == idItem)
		{
		GeometryMatcher matcher = new GeometryMatcher(false, MatchKey.FFID);
		matcher.execute();
		}

	    else if (event_source == coordsItem)
		{
		GeometryMatcher matcher = new GeometryMatcher(false, MatchKey.Coords);
		matcher.execute();
		}

	    else if (event_source == pickImportItem)
		{
		boolean col_exists;
		// Pick import needs two columns to exist: one in the shot table and one in the trace
		// table. Each missing column shows its own error message and stops the branch.
		if (app_context.shotTable().column_exists(strings[49]))
		    {
		    col_exists = app_context.getDataset().traceTable().column_exists(strings[22]);
		    }
		else
		    {
		    JOptionPane.showMessageDialog(null, strings[19], strings[45], JOptionPane.ERROR_MESSAGE);
		    return;
		    }
		if (!col_exists)
		    {
		    JOptionPane.showMessageDialog(null, strings[36], strings[45], JOptionPane.ERROR_MESSAGE);
		    return;
		    }
		// A null file name means the chooser was cancelled, and the branch ends quietly.
		String temp_file_name = Tools_Chooser.getFileName();
		if (temp_file_name == null)
		    {
		    return;
		    }

		ParameterDialog dialog = new ParameterDialog(null, strings[23], strings[27]);
		dialog.setFieldText(0, "");
		dialog.showDialog(strings[47]);
		if (!dialog.accepted)
		    {
		    return;
		    }
		FileImportTask import_task = new FileImportTask();
		import_task.fileName = temp_file_name;
		// The offset is read from the single dialog field, which was cleared just before the
		// dialog was shown. The import itself runs through app_context.runTask, not on this
		// thread.
		import_task.offset = dialog.readValue(0, 0.0, -10000.0, 10000.0);
		app_context.runTask(import_task);
		}

	    else if (event_source == columnExportItem)
		{
		// Column export checks only the shot-table column. It exports the same trace column name
		// that doubleTraceValues modifies.
		if (!app_context.shotTable().column_exists(strings[49]))
		    {
		    JOptionPane.showMessageDialog(null, strings[19], strings[46], JOptionPane.ERROR_MESSAGE);
		    return;
		    }
		String temp_file_name = Tools_Chooser.getSaveFileName(strings[48]);
		if (temp_file_name == null)
		    {
		    return;
		    }
		ColumnExportTask export_task = new ColumnExportTask();
		export_task.fileName = temp_file_name;
		export_task.columnName = strings[40];
		app_context.runTask(export_task);
		}

	    else if (event_source == coordsAltItem)
		{
		// The Coords Alt match runs without the column check that the other two Alt entries
		// perform.
		GeometryMatcher matcher = new GeometryMatcher(true, MatchKey.Coords);
		matcher.execute();
		}

	    else if (event_source == pointNumberAltItem)
		{
		// The point-number Alt match checks a different shot-table column from the one used by
		// pick import and column export.
		if (!app_context.shotTable().column_exists(strings[44]))
		    {
		    JOptionPane.showMessageDialog(null, strings[50], strings[46], JOptionPane.ERROR_MESSAGE);
		    return;
		    }
		GeometryMatcher matcher = new GeometryMatcher(true, MatchKey.FFIDPointNumber);
		matcher.execute();
		}

	    else if (event_source == idAltItem)
		{
		// Same two-step column check as pick import, but against the shot-table column used by the
		// other Alt entries and with a different dialog title.
		boolean col_exists;
		if (app_context.shotTable().column_exists(strings[44]))
		    {
		    col_exists = app_context.getDataset().traceTable().column_exists(strings[22]);
		    }
		else
		    {
		    JOptionPane.showMessageDialog(null, strings[50], strings[46], JOptionPane.ERROR_MESSAGE);
		    return;
		    }
		if (!col_exists)
		    {
		    JOptionPane.showMessageDialog(null, strings[36], strings[46], JOptionPane.ERROR_MESSAGE);
		    return;
		    }
		GeometryMatcher matcher = new GeometryMatcher(true, MatchKey.FFID);
		matcher.execute();

		}

	    else if (event_source == doubleValuesItem)
		{
		doubleTraceValues();
		}

	    else if (event_source == optionsItem)
		{
		// Created on first use and reused afterwards. apply runs only when the dialog reports that
		// it was accepted.
		if (optionsDialog == null)
		    {
		    optionsDialog = new OptionsDialog();
		    }
		optionsDialog.showDialog();
		if (optionsDialog.accepted)
		    {
		    optionsDialog.apply();
		    }
		}

	    else if (event_source == valuesWindowItem)
		{
		// A new window object is constructed on each click; this code keeps no reference to it.
		new ValuesWindow();
		}

	    else if (event_source == editorItem)
		{
		new EditorWindow(false);
		}

	    else if (event_source == traceMetricsItem)
		{
		// This is the only showComponent call here whose last argument is true.
		manager.showComponent(TraceMetricsUpdater.class.getName(), strings[20], strings[20], true);
		}

	    else if (event_source == infoItem)
		{
		manager.showComponent(InfoView.class.getName(), strings[38], strings[38], false);
		}

	    else if (event_source == fourthTableViewItem)
		{
		// Each table-view branch writes its own table entry into the shared SharedString before
		// calling showComponent. The value left there is always the one written by the most
		// recently clicked table view.
		SharedApplicationData.singleton().SharedString = strings[29];
		manager.showComponent(TableView.class.getName(), strings[24], strings[35], false);

		}

	    else if (event_source == thirdTableViewItem)
		{
		SharedApplicationData.singleton().SharedString = strings[37];
		manager.showComponent(TableView.class.getName(), strings[32], strings[18], false);
		}

	    else if (event_source == secondTableViewItem)
		{
		SharedApplicationData.singleton().SharedString = strings[31];
		manager.showComponent(TableView.class.getName(), strings[43], strings[43], false);
		}

	    else if (event_source == tableViewItem)
		{
		SharedApplicationData.singleton().SharedString = strings[39];
		manager.showComponent(TableView.class.getName(), strings[28], strings[28], false);
		}

	    else if (event_source == gatherViewerItem)
		{
		manager.showComponent(ParentModel.class.getName(), strings[21], strings[21], false);
		}

	    else if (event_source == summaryViewItem)
		{
		manager.showComponent(SummaryView.class.getName(), strings[42], strings[42], false);

		}

	    else if (event_source == pickAddItem)
		{
		// Adding a pick column is refused with an error if the trace table reports that adding a
		// Float column would require expanding its memory.
		if (app_context.getDataset().traceTable().needToExpandTableMemory(DataType.Float))
		    {
		    JOptionPane.showMessageDialog(null, strings[25], strings[34], JOptionPane.ERROR_MESSAGE);
		    return;
		    }
		pickColumnDialog.showDialog();
		if (pickColumnDialog.accepted)
		    {
		    // PickColumnAdded is broadcast only when the dialog was accepted; cancelling sends
		    // nothing.
		    Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
		    }
		}

	    else if (event_source == windowPicksItem)
		{
		windowPicksDialog.showDialog();
		// These edit dialogs are shown and then checked for their changed flag. Only a change
		// triggers the PicksChanged broadcast.
		if (windowPicksDialog.changed)
		    {
		    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
		    }
		}

	    else if (event_source == shiftPicksItem)
		{
		shiftPicksDialog.showDialog();
		if (shiftPicksDialog.changed)
		    {
		    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
		    }
		}

	    else if (event_source == pickColumnItem)
		{
		// PickManager is reached through its getInstance method both to show the dialog and to
		// read its changed flag afterwards.
		PickManager.getInstance().showDialog(null);

		if (PickManager.getInstance().changed)
		    {
		    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
		    }
		}

	    else if (event_source == pickStatisticsItem)
		{
		// Pick statistics depends on the flag read at the top of this method, not on whether the
		// item was built. When the flag is off, a warning is shown instead of the dialog.
		if (show_optional_menu_items)
		    {
		    pickStatisticsDialog.showDialog();
		    }
		else
		    {
		    JOptionPane.showMessageDialog(null, strings[16], strings[30], JOptionPane.WARNING_MESSAGE);
		    }
		}

	    else if (event_source == statsItem)
		{
		// Both StatsPanel and ClearColumnTask are handed straight to runTask with no confirmation
		// or precondition check.
		app_context.runTask(new StatsPanel());
		}

	    else if (event_source == clearColumnItem)
		{
		app_context.runTask(new ClearColumnTask());
		}

	    else if (event_source == settingsDialogItem)
		{
		// Same lazy create, show, then apply-if-accepted pattern as the options dialog, but it is
		// held in its own field.
		if (settingsDialog == null)
		    {
		    this.settingsDialog = new SettingsDialog();
		    }
		this.settingsDialog.showDialog();
		if (this.settingsDialog.accepted)
		    {
		    this.settingsDialog.apply();
		    }
		}

	    else if (event_source == exportItem)
		{
		// A null file name from the save chooser means cancelled. Otherwise the exporter receives
		// the path and runs as a task.
		String temp_file_name = Tools_Chooser.getSaveFileName(strings[17]);
		if (temp_file_name == null)
		    {
		    return;
		    }
		TraceExporter trace_exporter = new TraceExporter();
		trace_exporter.outputFile = temp_file_name;
		app_context.runTask(trace_exporter);

		}
	    }
	catch (Exception e)
	    {
	    ExceptionMonitor.add(e);
	    }
	}

    /**
     * Filled exactly once by the static initializer below, with 83 entries indexed from 0 to 82.
     * Every label, column name and message in this class is read from it by index.
     */
    private static final String[] strings;

    // Decodes the string table: each entry is XOR-masked with a five character key.
    static
	{
	// The loop is a small state machine. step starts at -1, which falls to the default branch and
	// stores entry 0. Steps 0 to 80 each store entry step + 1 and move on to the next step. Step
	// 81 stores entry 82 and exits.
	String[] decoded = new String[83];
	String text = "";
	int step = -1;
	while (true)
	    {
	    char[] chars = text.toCharArray();
	    // The key cycles with the character position modulo 5. Positions 0, 5, 10 and so on use
	    // the first case, positions 1, 6, 11 use the second, and so on. Each position's value
	    // depends only on its own character and index.
	    for (int i = 0, length = chars.length; i < length; i++)
		{
		switch (i % 5)
		    {
		    case 0:
			chars[i] ^= 'Z';
			break;
		    case 1:
			chars[i] ^= 'N';
			break;
		    case 2:
			chars[i] ^= 39;
			break;
		    case 3:
			chars[i] ^= 'w';
			break;
		    default:
			chars[i] ^= 30;
			break;
		    }
		}
	    // The decoded text is interned, so equal entries share one String instance.
	    text = new String(chars).intern();
	    switch (step)
		{
		case 0:
		    decoded[1] = text;
		    text = "";
		    step = 1;
		    // continue skips the break after the switch and returns to the top of the loop. There
		    // the text that was just reset is decoded for the next step.
		    continue;
		case 1:
		    decoded[2] = text;
		    text = "";
		    step = 2;
		    continue;
		case 2:
		    decoded[3] = text;
		    text = "";
		    step = 3;
		    continue;
		case 3:
		    decoded[4] = text;
		    text = "";
		    step = 4;
		    continue;
		case 4:
		    decoded[5] = text;
		    text = "";
		    step = 5;
		    continue;
		case 5:
		    decoded[6] = text;
		    text = "";
		    step = 6;
		    continue;
		case 6:
		    decoded[7] = text;
		    text = "";
		    step = 7;
		    continue;
		case 7:
		    decoded[8] = text;
		    text = "";
		    step = 8;
		    continue;
		case 8:
		    decoded[9] = text;
		    text = "";
		    step = 9;
		    continue;
		case 9:
		    decoded[10] = text;
		    text = "";
		    step = 10;
		    continue;
		case 10:
		    decoded[11] = text;
		    text = "";
		    step = 11;
		    continue;
		case 11:
		    decoded[12] = text;
		    text = "";
		    step = 12;
		    continue;
		case 12:
		    decoded[13] = text;
		    text = "";
		    step = 13;
		    continue;
		case 13:
		    decoded[14] = text;
		    text = "";
		    step = 14;
		    continue;
		case 14:
		    decoded[15] = text;
		    text = "";
		    step = 15;
		    continue;
		case 15:
		    decoded[16] = text;
		    text = "";
		    step = 16;
		    continue;
		case 16:
		    decoded[17] = text;
		    text = "";
		    step = 17;
		    continue;
		case 17:
		    decoded[18] = text;
		    text = "";
		    step = 18;
		    continue;
		case 18:
		    decoded[19] = text;
		    text = "";
		    step = 19;
		    continue;
		case 19:
		    decoded[20] = text;
		    text = "";
		    step = 20;
		    continue;
		case 20:
		    decoded[21] = text;
		    text = "";
		    step = 21;
		    continue;
		case 21:
		    decoded[22] = text;
		    text = "";
		    step = 22;
		    continue;
		case 22:
		    decoded[23] = text;
		    text = "";
		    step = 23;
		    continue;
		case 23:
		    decoded[24] = text;
		    text = "";
		    step = 24;
		    continue;
		case 24:
		    decoded[25] = text;
		    text = "";
		    step = 25;
		    continue;
		case 25:
		    decoded[26] = text;
		    text = "";
		    step = 26;
		    continue;
		case 26:
		    decoded[27] = text;
		    text = "";
		    step = 27;
		    continue;
		case 27:
		    decoded[28] = text;
		    text = "";
		    step = 28;
		    continue;
		case 28:
		    decoded[29] = text;
		    text = "";
		    step = 29;
		    continue;
		case 29:
		    decoded[30] = text;
		    text = "";
		    step = 30;
		    continue;
		case 30:
		    decoded[31] = text;
		    text = "";
		    step = 31;
		    continue;
		case 31:
		    decoded[32] = text;
		    text = "";
		    step = 32;
		    continue;
		case 32:
		    decoded[33] = text;
		    text = "";
		    step = 33;
		    continue;
		case 33:
		    decoded[34] = text;
		    text = "";
		    step = 34;
		    continue;
		case 34:
		    decoded[35] = text;
		    text = "";
		    step = 35;
		    continue;
		case 35:
		    decoded[36] = text;
		    text = "";
		    step = 36;
		    continue;
		case 36:
		    decoded[37] = text;
		    text = "";
		    step = 37;
		    continue;
		case 37:
		    decoded[38] = text;
		    text = "";
		    step = 38;
		    continue;
		case 38:
		    decoded[39] = text;
		    text = "";
		    step = 39;
		    continue;
		case 39:
		    decoded[40] = text;
		    text = "";
		    step = 40;
		    continue;
		case 40:
		    decoded[41] = text;
		    text = "";
		    step = 41;
		    continue;
		case 41:
		    decoded[42] = text;
		    text = "";
		    step = 42;
		    continue;
		case 42:
		    decoded[43] = text;
		    text = "";
		    step = 43;
		    continue;
		case 43:
		    decoded[44] = text;
		    text = "";
		    step = 44;
		    continue;
		case 44:
		    decoded[45] = text;
		    text = "";
		    step = 45;
		    continue;
		case 45:
		    decoded[46] = text;
		    text = "";
		    step = 46;
		    continue;
		case 46:
		    decoded[47] = text;
		    text = "";
		    step = 47;
		    continue;
		case 47:
		    decoded[48] = text;
		    text = "";
		    step = 48;
		    continue;
		case 48:
		    decoded[49] = text;
		    text = "";
		    step = 49;
		    continue;
		case 49:
		    decoded[50] = text;
		    text = "";
		    step = 50;
		    continue;
		case 50:
		    decoded[51] = text;
		    text = "";
		    step = 51;
		    continue;
		case 51:
		    decoded[52] = text;
		    text = "";
		    step = 52;
		    continue;
		case 52:
		    decoded[53] = text;
		    text = "";
		    step = 53;
		    continue;
		case 53:
		    decoded[54] = text;
		    text = "";
		    step = 54;
		    continue;
		case 54:
		    decoded[55] = text;
		    text = "";
		    step = 55;
		    continue;
		case 55:
		    decoded[56] = text;
		    text = "";
		    step = 56;
		    continue;
		case 56:
		    decoded[57] = text;
		    text = "";
		    step = 57;
		    continue;
		case 57:
		    decoded[58] = text;
		    text = "";
		    step = 58;
		    continue;
		case 58:
		    decoded[59] = text;
		    text = "";
		    step = 59;
		    continue;
		case 59:
		    decoded[60] = text;
		    text = "";
		    step = 60;
		    continue;
		case 60:
		    decoded[61] = text;
		    text = "";
		    step = 61;
		    continue;
		case 61:
		    decoded[62] = text;
		    text = "";
		    step = 62;
		    continue;
		case 62:
		    decoded[63] = text;
		    text = "";
		    step = 63;
		    continue;
		case 63:
		    decoded[64] = text;
		    text = "";
		    step = 64;
		    continue;
		case 64:
		    decoded[65] = text;
		    text = "";
		    step = 65;
		    continue;
		case 65:
		    decoded[66] = text;
		    text = "";
		    step = 66;
		    continue;
		case 66:
		    decoded[67] = text;
		    text = "";
		    step = 67;
		    continue;
		case 67:
		    decoded[68] = text;
		    text = "";
		    step = 68;
		    continue;
		case 68:
		    decoded[69] = text;
		    text = "";
		    step = 69;
		    continue;
		case 69:
		    decoded[70] = text;
		    text = "";
		    step = 70;
		    continue;
		case 70:
		    decoded[71] = text;
		    text = "";
		    step = 71;
		    continue;
		case 71:
		    decoded[72] = text;
		    text = "";
		    step = 72;
		    continue;
		case 72:
		    decoded[73] = text;
		    text = "";
		    step = 73;
		    continue;
		case 73:
		    decoded[74] = text;
		    text = "";
		    step = 74;
		    continue;
		case 74:
		    decoded[75] = text;
		    text = "";
		    step = 75;
		    continue;
		case 75:
		    decoded[76] = text;
		    text = "";
		    step = 76;
		    continue;
		case 76:
		    decoded[77] = text;
		    text = "";
		    step = 77;
		    continue;
		case 77:
		    decoded[78] = text;
		    text = "";
		    step = 78;
		    continue;
		case 78:
		    decoded[79] = text;
		    text = "";
		    step = 79;
		    continue;
		case 79:
		    decoded[80] = text;
		    text = "";
		    step = 80;
		    continue;
		case 80:
		    decoded[81] = text;
		    text = "";
		    step = 81;
		    continue;
		case 81:
		    decoded[82] = text;
		    // This case breaks out of the switch only. The break after the switch then leaves the
		    // while loop, so index 82 is the last entry written.
		    break;
		default:
		    decoded[0] = text;
		    text = "";
		    step = 0;
		    continue;
		}
	    break;
	    }
	// The table is assigned to the final field only after all 83 slots are filled.
	strings = decoded;
	}
    }
