/*
 * Builds a File menu tree on a given Swing menu bar and handles every click on it through one
 * listener, which runs backups, persists settings, opens dialogs and windows, and starts export
 * and import tasks. The constructor creates each item through two helpers that also register this
 * object as the item's listener. actionPerformed then picks the action by comparing the event
 * source with the stored item fields by identity. All labels, titles and parameter keys come from
 * the static strings table, which is filled when the class is initialised, before any field
 * initialiser or constructor can read it. Settings shared with the rest of the program live in the
 * parameter tree of SharedApplicationData, and project state lives in the AppContext singleton.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.BrasaLin.Echos.EchosManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Every item this class creates shares this single ActionListener, so the item fields double as
 * the dispatch keys in actionPerformed. A new item needs both a field assigned in the constructor
 * and a matching source comparison there.
 */
public class MainMenuBar implements ActionListener
{    
    /**
     * The only menu the constructor attaches to the bar itself; toolsMenu, editMenu and windowMenu
     * are added as nested submenus inside it. Field initialisers like this one run before the
     * constructor body and read the static string table, which class initialisation has already
     * filled.
     */
    protected JMenu fileMenu = new JMenu(strings[66]);
    
    /**
     * These items stay null if the constructor throws before reaching them, because the
     * constructor catches the exception and keeps going without them.
     */
    protected JMenuItem newItem,
        backupItem,
        statusItem,
        filterItem,
        errorsItem,
        shotConflictsItem,
        receiverConflictsItem,
        exportItem;
    
    /**
     * Its checked state mirrors a boolean in the shared parameter tree: the constructor loads it
     * and actionPerformed writes it back under the same key, strings[49].
     */
    protected JCheckBoxMenuItem autoSaveItem;
    protected JMenuItem cacheSizeItem;
    
    protected JMenuItem basemapItem,
        helpItem,
        tableItem,
        configItem,
        queryCompareItem;

    /**
     * Nested inside fileMenu; it holds the project export, all-projects export and host export
     * items.
     */
    protected JMenu editMenu = new JMenu(strings[27]);
    protected JMenuItem exportAllProjectsItem;
    protected JMenuItem exportProjectItem;
    protected JMenuItem saveTablesItem;
    protected JMenuItem hostExportItem;
    protected JMenu viewMenu = new JMenu(strings[70]);
    /**
     * Nested inside fileMenu; it holds the project options, layout, calibration and host import
     * items.
     */
    protected JMenu toolsMenu = new JMenu(strings[88]);
    protected JMenuItem layoutItem;
    protected JMenuItem hostImportItem;
    protected JMenuItem projectOptionsItem;
    protected JMenuItem calibrationItem;
    protected JMenuItem chartItem;
    protected JMenuItem tableConflictsItem;
    protected JMenuItem selectionItem;
    protected JMenuItem saveOrResetItem;
    protected JMenuItem settingsItem;
    protected JMenuItem closeProjectItem;
    protected JMenuItem namesInUseItem;
    /**
     * Nested inside fileMenu; it holds the tools window, export window and copy items.
     */
    protected JMenu windowMenu = new JMenu(strings[67]);
    protected JMenuItem toolsWindowItem;
    protected JMenuItem exportWindowItem;
    protected JMenuItem chartWindowItem;
    protected JMenuItem dataWindowItem;
    protected JMenuItem settingsWindowItem;
    protected JMenuItem loadTablesItem;
    protected JMenuItem copyItem;
    protected JMenuItem openItem;
    protected JMenuItem archiveItem;
    protected ProjectTreeView projectTree;
    
    /**
     * Fills the given bar in order: the file menu, its items separated into groups, then the three
     * nested submenus with their items. Any exception is reported to ExceptionMonitor and the rest
     * of the menu is skipped, so items after the failing step stay null and can never match an
     * event source.
     */
    public MainMenuBar(JMenuBar menuBar)
    {       
        try
        {
            AppContext app = AppContext.getInstance();
            menuBar.add(fileMenu);

            newItem = addMenuItem(fileMenu, strings[65]);
            backupItem = addMenuItem(fileMenu, strings[74]);
            fileMenu.addSeparator();
            // The item is created first and its state set afterwards from the stored parameter,
            // defaulting to unchecked when the key is missing. Calling setState does not fire an
            // ActionEvent, so loading the value does not trigger the save path in actionPerformed.
            autoSaveItem = addCheckBoxItem(fileMenu, strings[64]);
            cacheSizeItem = addMenuItem(fileMenu, strings[80]);
            boolean autoSaveEnabled = SharedApplicationData.singleton().getParameterTree().bool_get(strings[49], false);
            autoSaveItem.setState(autoSaveEnabled);
            fileMenu.addSeparator();
            exportItem = addMenuItem(fileMenu, strings[36]);
            statusItem = addMenuItem(fileMenu, strings[44]);
            filterItem = addMenuItem(fileMenu, strings[73]);
            errorsItem = addMenuItem(fileMenu, strings[50]);
            shotConflictsItem = addMenuItem(fileMenu, strings[42]);
            receiverConflictsItem = addMenuItem(fileMenu, strings[43]);
            fileMenu.addSeparator();
            settingsItem = addMenuItem(fileMenu, strings[90]);
            fileMenu.addSeparator();
            openItem = addMenuItem(fileMenu, strings[72]);
            fileMenu.addSeparator();
            basemapItem = addMenuItem(fileMenu, strings[77]);
            helpItem = addMenuItem(fileMenu, strings[57]);
            tableItem = addMenuItem(fileMenu, strings[81]);
            configItem = addMenuItem(fileMenu, strings[63]);
            queryCompareItem = addMenuItem(fileMenu, strings[69]);
            fileMenu.addSeparator();          
            closeProjectItem = addMenuItem(fileMenu, strings[82]);
            fileMenu.addSeparator();
            selectionItem = addMenuItem(fileMenu, strings[89]);
            saveOrResetItem = addMenuItem(fileMenu, strings[83]);
            fileMenu.addSeparator();
            chartWindowItem = addMenuItem(fileMenu, strings[71]);
            fileMenu.addSeparator();
            dataWindowItem = addMenuItem(fileMenu, strings[84]);
            fileMenu.addSeparator();
            // The tools submenu is attached here, but the two items added right after its four
            // entries go to fileMenu itself, not to the submenu.
            fileMenu.add(toolsMenu);
            projectOptionsItem = addMenuItem(toolsMenu, strings[59]);
            layoutItem = addMenuItem(toolsMenu, strings[75]);
            calibrationItem = addMenuItem(toolsMenu, strings[78]);
            hostImportItem = addMenuItem(toolsMenu, strings[60]);
            tableConflictsItem = addMenuItem(fileMenu, strings[61]);
            chartItem = addMenuItem(fileMenu, strings[87]);
            fileMenu.addSeparator();
            // Submenus are ordinary JMenu entries of fileMenu, so they take their place among the
            // separators in the order they are added.
            fileMenu.add(editMenu);
            exportProjectItem = addMenuItem(editMenu, strings[85]);
            exportAllProjectsItem = addMenuItem(editMenu, strings[91]);
            hostExportItem = addMenuItem(editMenu, strings[58]);
            fileMenu.addSeparator();
            namesInUseItem = addMenuItem(fileMenu, strings[76]);
            fileMenu.addSeparator();
            fileMenu.add(windowMenu);
            toolsWindowItem = addMenuItem(windowMenu, strings[79]);
            exportWindowItem = addMenuItem(windowMenu, strings[68]);
            copyItem = addMenuItem(windowMenu, strings[62]);
            fileMenu.addSeparator();
            settingsWindowItem = addMenuItem(fileMenu, strings[86]);
        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Same pattern as addMenuItem but for a checkbox item. On any exception it reports the error
     * and returns null, so the caller must not assume a non-null result; the constructor would
     * then fail on setState and stop adding items.
     */
    protected JCheckBoxMenuItem addCheckBoxItem(JMenu menu, String label)
    {
        try
        {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(label);

            menu.add(item);
            item.addActionListener(this);

            return(item);
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);

            return(null);
        }
    }

    /**
     * Creates a plain item with the given label, appends it to the given menu and registers this
     * object as its listener, which is what routes its clicks to actionPerformed. Returns null
     * after reporting an exception.
     */
    protected JMenuItem addMenuItem(JMenu menu, String label)
    {
        try
        {
            JMenuItem item = new JMenuItem(label);

            menu.add(item);
            item.addActionListener(this);

            return(item);
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);

            return(null);
        }
    }

    /**
     * Asks the user with a three-button dialog whether to save, reset or cancel, and acts only
     * when the project has unsaved changes. When there are none, both the save and reset choices
     * return silently without any message.
     */
    protected void confirmAndReset()
    {
        try
        {
            Object[] options = new Object[]
            {strings[12], strings[10], strings[15]};

            // The returned value is the index of the chosen option in options: 0 is the first
            // button, 1 the second, 2 the third, and JOptionPane.CLOSED_OPTION (-1) when the
            // dialog is closed. Only 0 and 1 lead to an action.
            int confirmation = JOptionPane.showOptionDialog(null, strings[13], strings[8],
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
            AppContext app = AppContext.getInstance();
            
            // Index 0 saves the project and then confirms with an information dialog; the message
            // text is shared with the reset branch while the title differs.
            if(confirmation == 0)
            {
                if(app.hasUnsavedChanges() == true)
                {
                    app.saveProject();
                    JOptionPane.showMessageDialog(null, strings[11], strings[9],
                        JOptionPane.INFORMATION_MESSAGE);
                }

                return;
            }

            // Index 1 discards the changes through resetProject. Cancel, index 2, and closing the
            // dialog fall through both checks and do nothing.
            if(confirmation == 1)
            {
                if(app.hasUnsavedChanges() == true)
                {
                    app.resetProject();
                    JOptionPane.showMessageDialog(null, strings[11], strings[14],
                        JOptionPane.INFORMATION_MESSAGE);
                }

                return;
            }
        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Dispatches a click by comparing the event source with each item field by reference. The
     * branches form two chains, the backup and cache-size pair and then the rest, but since each
     * source is one object, at most one branch acts. Any exception, including one from a dialog or
     * task, is reported to ExceptionMonitor and not rethrown.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            AppContext app = AppContext.getInstance();
            // The component manager opens named views; most branches pass it a class name plus two
            // titles taken from the string table.
            IComponentManager manager = SharedApplicationData.singleton().getComponentManager();

            if(evt.getSource() == backupItem)
            {
                // Copies each project subdirectory into a new dated backup folder, skipping oversized files
                String srcProjectName = AppContext.getInstance().getProjectName();
                // The backup root is a subfolder of the project path, created if missing; each
                // backup becomes a further dated subfolder of it.
                String backupFolder = strings[16];
                String backupRoot = Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), backupFolder);
                String zeroString = "";
                int year, month, day, version = 1;
                year = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so one is added to get the calendar month, for
                // example 0 for January becomes 1.
                month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                day = Calendar.getInstance().get(Calendar.DATE);
                String datePart = null;
                // The folder name is built from year, month, day and a version counter starting at
                // 1, so several backups on one day get distinct names.
                if(month < 10){
                    datePart = year + zeroString + zeroString + month
                        + zeroString + day + zeroString + version;
                }
                else{
                    datePart = year + zeroString + month
                        + zeroString + day + zeroString + version;
                }
                // The version rises until no path with the resulting name exists under the backup
                // root. Example: if the names for versions 1 and 2 already exist, the loop exits
                // with version 3 and that name is used.
                while(Tools_FileSystem.exists_path(backupRoot + zeroString + datePart)){
                    version++;
                    if(month < 10){
                        datePart = year + zeroString + zeroString + month
                            + zeroString + day + zeroString + version;
                    }
                    else
                        datePart = year + zeroString + month
                            + zeroString + day + zeroString + version;                    
                }
                // Creates the new dated folder, which then receives the copied project
                // subdirectories.
                String backupFolderPath = Tools_FileSystem.confirmSubDirectoryExists(backupRoot, datePart);
                // Walks the subdirectories of the project name path. A subdirectory is copied only
                // if it contains the file named by strings[19]; those without that file are
                // skipped silently.
                for(String existingSubdirectory : Tools_FileSystem.subdirectories(srcProjectName, false)){
                    String origProjectSubdirectory = srcProjectName + zeroString + existingSubdirectory;
                    String origProjectSubdirectoryFilename = origProjectSubdirectory
                        + zeroString + strings[19];
                    boolean filename_Exists = Tools_FileSystem.exists_file(origProjectSubdirectoryFilename);
                    if(filename_Exists == true){
                        long file_length = new File(origProjectSubdirectoryFilename).length();
                        // The size limit is 65000000 bytes. When the marker file is larger, a
                        // message with its length goes to standard output and the whole
                        // subdirectory is left out of the backup.
                        if(file_length > 65000000){
                            System.out.println(strings[51] + file_length
                                + strings[55]);
                            continue;
                        }

                        // Copies one subdirectory of the project into the dated folder; each
                        // qualifying subdirectory is copied separately on its own pass through the
                        // loop.
                        Tools_FileSystem.copySubdirectory(srcProjectName, backupFolderPath,
                            existingSubdirectory);
                    }                    
                }
            }
            else if(evt.getSource() == cacheSizeItem) {
                // Lets the user edit the cache size in a one-field dialog prefilled with the
                // stored value.
                ParameterDialog cacheDialog = new ParameterDialog(null, strings[25], strings[22]);
                // The stored cache size is read with 300 as the fallback when the key strings[38]
                // is missing.
                int cacheSizeMb = SharedApplicationData.singleton().getParameterTree().int_get(strings[38], 300);
                cacheDialog.setFieldText(0, Integer.toString(cacheSizeMb));
                cacheDialog.showDialog(strings[17]);
                // When the dialog is not accepted the method returns before saving, so the stored
                // value stays unchanged.
                if(cacheDialog.accepted == false){
                    return;
                }
                else{
                    // Reads field 0 with the arguments 300, 100 and 1000; 300 matches the fallback
                    // used when loading the stored value.
                    cacheSizeMb = cacheDialog.readInt(0, 300, 100, 1000);
                }
                // The new value is written to the parameter tree and the tree is saved at once, so
                // it persists without a separate save step.
                SharedApplicationData.singleton().getParameterTree().int_put(strings[38], cacheSizeMb);
                SharedApplicationData.singleton().saveParameterTree();
            }
            // Swing toggles a checkbox item before firing its action, so getState here already
            // returns the new state chosen by the user.
            if(evt.getSource() == autoSaveItem)
            {
                boolean autoSaveEnabled = autoSaveItem.getState();
                SharedApplicationData.singleton().getParameterTree().bool_put(strings[49], autoSaveEnabled);
                SharedApplicationData.singleton().saveParameterTree();
            }
            else if(evt.getSource() == saveOrResetItem)
            {
                // All of the save-or-reset logic, including the confirmation dialog, lives in
                // confirmAndReset.
                confirmAndReset();
            }
            else if(evt.getSource() == settingsItem)
            {
                // A SettingsDialog is constructed and then the application context is asked to
                // show its settings; the dialog object itself is not kept.
                new SettingsDialog();
                app.showSettings();
            }
            else if(evt.getSource() == exportWindowItem)
            {                
                new ExportWindow();
            }
            else if(evt.getSource() == settingsWindowItem)
            {
                new SettingsWindow();
            }
            else if(evt.getSource() == exportProjectItem)
            {
                ProjectTableExporter tableExporter = new ProjectTableExporter();
                // The directory chosen by the user is the output location. Any result that is not
                // an existing path stops the export before a file is written.
                String outputPath = Tools_Chooser.getDirectory (strings[35]);
                if (!Tools_FileSystem.exists_path (outputPath))return;
                
                // Exports the tables of the current project only, using the project name and data
                // source from the application context; the last argument is passed as null.
                tableExporter.exportTables(outputPath, app.getProjectName(), app.getDataSource(), null);
            }
            else if(evt.getSource() == exportAllProjectsItem)
            {
                ProjectTableExporter projectExporter = new ProjectTableExporter();
                // For all projects the chosen directory is stored in the exporter's baseName
                // field, which must be set before the exporter is handed to runTask.
                projectExporter.baseName = Tools_Chooser.getDirectory (strings[35]);
                if (!Tools_FileSystem.exists_path (projectExporter.baseName))return;
                // The export runs as a task through the application context, while the
                // single-project export above is called directly.
                AppContext.getInstance().runTask (projectExporter);
            }
            else if(evt.getSource() == saveTablesItem)
            {
                Table_Abstract shotTable = AppContext.getInstance().shotTable();
                Table_Abstract receiverTable = AppContext.getInstance().receiverTable();
                String zeroString = "";
                String tableChildFolderName = strings[27];
                String tableParentFolderPath = app.projectPath();
                // The table folder is created under the project path when missing. The shot and
                // receiver tables are then each written in binary form to a file inside it.
                String tableFolderPath = Tools_FileSystem.confirmSubDirectoryExists(tableParentFolderPath, tableChildFolderName);                
                String shotFilename = tableFolderPath + zeroString + strings[45];
                String receiverFilename = tableFolderPath + zeroString + strings[53];
                shotTable.saveBinary(shotFilename);
                receiverTable.saveBinary(receiverFilename);
            }
            else if(evt.getSource() == copyItem)
            {
                // Copies the project subdirectory named by strings[39] from the project path into
                // the shared home directory.
                String homeDirectory = SharedApplicationData.singleton().homeDirectory();

                Tools_FileSystem.copySubdirectory(AppContext.getInstance().projectPath(),
                    homeDirectory, strings[39]);
            }
            else if(evt.getSource() == namesInUseItem)
            {
                Config3.open ();
            }
            else if(evt.getSource() == loadTablesItem)
            {
                TableFileLoader.loadTables ();                
            }
            else if(evt.getSource() == toolsWindowItem)
            {
                new ToolsWindow();
            }
            else if(evt.getSource() == selectionItem)
            {
                // The selection dialog is opened with the flags true and false; its constructor
                // alone shows it, and no result is read here.
                new SelectionDialog(true, false);
            }
            else if(evt.getSource() == queryCompareItem)
            {
                String title = strings[52];
                // The view is opened by class name with the same string used for both titles.
                manager.showComponent(QueryComparePanel.class.getName(), title, title, false);
            }
            else if(evt.getSource() == basemapItem)
            {
                String title = strings[47];
                manager.showComponent(ShotComponent.class.getName(), title, title, false);
            }
            else if(evt.getSource() == configItem)
            {
                String title = strings[23];
                manager.showComponent(ConfigComponent.class.getName(), title, title, false);
            }
            else if(evt.getSource() == helpItem)
            {
                String title = strings[46];
                manager.showComponent(HelpComponent.class.getName(), title, title, false);
            }
            else if(evt.getSource() == closeProjectItem)
            {               
                // The dialog's confirmed flag is read as soon as its constructor returns, so
                // closing the project happens only after the user confirms.
                AboutDialog dlg = new AboutDialog(null);
                if(dlg.confirmed)
                {
                    AppContext.getInstance().closeProject();
                    // The project is closed first and then all open views are closed through the
                    // component manager.
                    manager.closeAllComponents();
                }
            }
            else if(evt.getSource() == archiveItem)
            {               
                ArchiveTask archiveTask = new ArchiveTask();
                AppContext.getInstance().archiveProject(archiveTask);
            }
            else if(evt.getSource() == dataWindowItem)
            {               
                DataWindow dw = new DataWindow();
            }
            else if(evt.getSource() == chartWindowItem)
            {               
                ChartWindow chartWindow = new ChartWindow();
            }
            else if(evt.getSource() == newItem)
            {
                // The new item only closes the current project; nothing else is reset in this
                // branch.
                AppContext.getInstance().closeProject();
            }
            else if(evt.getSource() == openItem)
            {
                String title = strings[28];
                manager.showComponent(TabSplitPane.class.getName(), title, title, true);
            }
            else if(evt.getSource() == statusItem)
            {
                String title = strings[44];
                manager.showComponent(StatusComponent.class.getName(), title, title, true);
            }
            else if(evt.getSource() == filterItem)
            {
                String title = strings[32];
                manager.showComponent(FilterComponent.class.getName(), title, title, true);
            }
            else if(evt.getSource() == chartItem)
            {
                String title = strings[37];
                manager.showComponent(ChartComponent.class.getName(), title, title, true);
            }
            else if(evt.getSource() == tableItem)
            {
                String title = strings[41];
                manager.showComponent(TableComponent.class.getName(), title, title, false);
            }
            else if(evt.getSource() == tableConflictsItem)
            {                
                // The progress dialog is constructed with the current data source; afterwards the
                // shared string SharedString of SharedApplicationData decides which view to open.
                new ProgressDialog(null, strings[21], AppContext.getInstance().getDataSource());
                String s = SharedApplicationData.singleton().SharedString;
                // A null shared string stops the branch without opening any view.
                if(s == null) return;
                // The string is compared without regard to case against three entries of the
                // table. Any match opens the same geometry view, with the same titles, as the
                // receiver conflicts item.
                boolean exists = s.equalsIgnoreCase(strings[31]);
                if (!exists){
                    exists = s.equalsIgnoreCase(strings[54]);
                }
                if (!exists){
                    exists = s.equalsIgnoreCase(strings[33]);
                }
                // This group is checked before the next one, so a string matching entries in both
                // groups always opens the geometry view.
                if (exists){
                    manager.showComponent (GeometryItem.class.getName(), strings[31], strings[43], true);
                    return;
                }
                // Three further entries, again compared without regard to case, open the log view
                // used by the shot conflicts item.
                exists = s.equalsIgnoreCase(strings[30]);
                if (!exists){
                    exists = s.equalsIgnoreCase(strings[26]);
                }
                if (!exists){
                    exists = s.equalsIgnoreCase(strings[29]);
                }
                if (exists){
                    manager.showComponent(LogComponent.class.getName(), strings[30], strings[42], true);
                    return;
                }
                // Any other string opens a conflict view built for the data source in import mode,
                // titled with the string itself.
                manager.showComponent (new ConflictTabs (AppContext.getInstance().getDataSource(),
                    s, ImportMode.Import), s, s);
            }
            else if(evt.getSource() == errorsItem)
            {                             
                manager.showComponent(TextComponent.class.getName(), strings[24], strings[50], true);
            }
            else if(evt.getSource() == receiverConflictsItem)
            {                             
                // This branch opens the same view with the same titles as the first matching group
                // of the table conflicts branch.
                manager.showComponent(GeometryItem.class.getName(), strings[31], strings[43], true);
            }
            else if(evt.getSource() == shotConflictsItem)
            {                             
                // This branch opens the same view with the same titles as the second matching
                // group of the table conflicts branch.
                manager.showComponent(LogComponent.class.getName(), strings[30], strings[42], true);
            }
            else if(evt.getSource() == projectOptionsItem)
            {
                showProjectOptions();
            }
            else if(evt.getSource() == calibrationItem)
            {                
                String title = strings[48];
                // Unlike most views here, the two titles differ: strings[48] is the first and
                // strings[18] the second.
                manager.showComponent(CalibrationComponent.class.getName(), title, strings[18], true);
                
            }
            else if(evt.getSource() == layoutItem)
            {                             
                String title = strings[40];
                manager.showComponent(LayoutComponent.class.getName(), title, strings[20], false);
            }
            else if(evt.getSource() == exportItem)
            {                             
                String title = strings[34];
                manager.showComponent(ExportComponent.class.getName(), title, strings[36], true);
            }
            else if(evt.getSource() == hostExportItem)
            {                             
                exportToHost();
            }
            else if(evt.getSource() == hostImportItem)
            {                            
                runLicenseRegistration();
            }
        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Exports the current project to the host through ExportTask after the native library of
     * EchosManager is loaded. Study, survey and revision come from the application parameters when
     * present; otherwise they stay empty, empty and -1.
     */
    void exportToHost() {
        try {
            AppContext app = AppContext.getInstance();
            ParentPanel3 parent = app;
            String study = "";
            String survey = "";
            // -1 marks a missing revision. It is only replaced when the key exists, and then read
            // as an integer.
            int revision = -1;
            if (app.getParameters().string_exists(strings[2])) {
               study = app.getParameters().string_get(strings[2]);
            }
            if (app.getParameters().string_exists(strings[0])) {
               survey = app.getParameters().string_get(strings[0]);
            }
            if (app.getParameters().string_exists(strings[3])) {
               revision = app.getParameters().int_get(strings[3]);
            }
            // The native library must load before the task is built; on failure an error dialog is
            // shown and the method returns without exporting.
            boolean isLoaded = EchosManager.loadNativeLibrary();
            if (isLoaded == false) {
                Exception exc = EchosManager.getLoadException();
                boolean status = EchosManager.isLibraryLoaded();
                boolean ready = EchosManager.isLibraryReady();
                // The message starts as the general one, is replaced when the library is not
                // loaded, and then again when it is not ready. Because the ready check comes last,
                // a library that is neither loaded nor ready shows the not-ready message.
                String msg = strings[6];
                if (status == false) {
                    msg = strings[5];
                }
                if (ready == false) {
                    msg = strings[7];
                }
                String excMsg = "";

                // The load exception's message, if any, becomes the dialog title; without an
                // exception the title stays empty.
                if (exc != null) {
                    excMsg = exc.getMessage();
                }
                JOptionPane.showMessageDialog(null, msg,
                    excMsg, JOptionPane.ERROR_MESSAGE);
                       return;
            }
            // The project identifier is taken from panel 0 of the application context, which also
            // serves as the parent panel handed to the task.
            String project = parent.getPanel(0);
            // The task runs synchronously through execute. Its boolean result is tested, but both
            // outcomes lead to the same end of the method.
            boolean result = new ExportTask(strings[4], project, study, survey, revision, parent).execute();

            if (result == true) {
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Runs an ImportTask for the current project, first requiring a license check to pass and the
     * native library to load. It reads the same three parameter keys as exportToHost and uses the
     * same fallbacks, an empty string, an empty string and -1.
     */
    void runLicenseRegistration() {
        try {
            AppContext app = AppContext.getInstance();
            String xpath = "";
            String ypath = "";
            int port = -1;
            if (app.getParameters().string_exists(strings[2])) {
               xpath = app.getParameters().string_get(strings[2]);
            }
            if (app.getParameters().string_exists(strings[0])) {
               ypath = app.getParameters().string_get(strings[0]);
            }
            if (app.getParameters().string_exists(strings[3])) {
               port = app.getParameters().int_get(strings[3]);
            }
            ParentPanel3 parent = app;
            String s = parent.getPanel(0);

            // The license check runs before the library load; when it fails the method returns
            // silently, with no dialog and no load attempt.
            boolean isregistered = LicenseRegistry.isLicensed(strings[1]);

            if (isregistered == false) {
                       return;
            }
            // The failure path matches exportToHost: the same message choice, with the not-ready
            // message winning, and the exception text shown as the dialog title.
            boolean isLoaded = EchosManager.loadNativeLibrary();
            if (isLoaded == false) {
                Exception exc = EchosManager.getLoadException();
                boolean status = EchosManager.isLibraryLoaded();
                boolean ready = EchosManager.isLibraryReady();
                String msg = strings[6];
                if (status == false) {
                    msg = strings[5];
                }
                if (ready == false) {
                    msg = strings[7];
                }
                String excMsg = "";

                if (exc != null) {
                    excMsg = exc.getMessage();
                }
                JOptionPane.showMessageDialog(null, msg,
                    excMsg, JOptionPane.ERROR_MESSAGE);
                       return;
            }

            // The task receives the panel 0 string, both path values, the port and the application
            // context as parent, and runs synchronously through execute.
            boolean result = new ImportTask(strings[4],
                    s, xpath, ypath, port, parent).execute();

            if (result == true) {
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Although declared to throw Exception, it catches every exception itself and reports it, so
     * callers never see one from here.
     */
    protected void showProjectOptions() throws Exception
    {        
        try
        {
            boolean isLive = false;
            // The dialog is created for the current data source with isLive set to false; only its
            // constructor runs and the reference is discarded.
            ProjectOptionsDialog dlg = new ProjectOptionsDialog(null, strings[56], AppContext.getInstance().getDataSource(), isLive);
        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Shared by every instance and filled once during class initialisation. Each index used
     * elsewhere in this class must stay below its length of 92.
     */
    private static final String[] strings;

    // Builds the string table by XOR-decoding each entry
    static {
    // Allocates all 92 slots; the state machine below fills indexes 0 to 91 in order, one entry
    // per loop pass.
    String[] strs = new String[92];
    String[] target = strs;
    int index = 0;
    String encoded = "";
    // State -1 selects the default branch on the first pass, which stores entry 0. Each state k
    // after that stores at the current index and moves on to index k + 2 and state k + 1.
    int state = -1;

    while(true) {
        int currentState = state;
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        // Each character is XORed with a key chosen by its position modulo 5, so the five keys
        // repeat along the string. For example, position 7 gives 7 % 5 = 2 and uses the key in
        // case 2.
        for(int pos = 0; length > pos; ++pos) {
            char ch = chars[pos];
            int key;
            switch(pos % 5) {
            case 0:
                key = 73;
                break;
            case 1:
                key = 47;
                break;
            case 2:
                key = 8;
                break;
            case 3:
                key = 111;
                break;
            default:
                key = 36;
            }

            chars[pos] = (char)(ch ^ key);
        }

        // intern returns the pooled instance, so equal entries share one String object.
        String decoded = (new String(chars)).intern();
        // The switch stores the decoded entry, then prepares the next index and encoded input.
        // Every case except 90 continues the outer loop.
        switch(currentState) {
        case 0:
            target[index] = decoded;
            target = strs;
            index = 2;
            encoded = "";
            state = 1;
            continue;
        case 1:
            target[index] = decoded;
            target = strs;
            index = 3;
            encoded = "";
            state = 2;
            continue;
        case 2:
            target[index] = decoded;
            target = strs;
            index = 4;
            encoded = "";
            state = 3;
            continue;
        case 3:
            target[index] = decoded;
            target = strs;
            index = 5;
            encoded = "";
            state = 4;
            continue;
        case 4:
            target[index] = decoded;
            target = strs;
            index = 6;
            encoded = "";
            state = 5;
            continue;
        case 5:
            target[index] = decoded;
            target = strs;
            index = 7;
            encoded = "";
            state = 6;
            continue;
        case 6:
            target[index] = decoded;
            target = strs;
            index = 8;
            encoded = "";
            state = 7;
            continue;
        case 7:
            target[index] = decoded;
            target = strs;
            index = 9;
            encoded = "";
            state = 8;
            continue;
        case 8:
            target[index] = decoded;
            target = strs;
            index = 10;
            encoded = "";
            state = 9;
            continue;
        case 9:
            target[index] = decoded;
            target = strs;
            index = 11;
            encoded = "";
            state = 10;
            continue;
        case 10:
            target[index] = decoded;
            target = strs;
            index = 12;
            encoded = "";
            state = 11;
            continue;
        case 11:
            target[index] = decoded;
            target = strs;
            index = 13;
            encoded = "";
            state = 12;
            continue;
        case 12:
            target[index] = decoded;
            target = strs;
            index = 14;
            encoded = "";
            state = 13;
            continue;
        case 13:
            target[index] = decoded;
            target = strs;
            index = 15;
            encoded = "";
            state = 14;
            continue;
        case 14:
            target[index] = decoded;
            target = strs;
            index = 16;
            encoded = "";
            state = 15;
            continue;
        case 15:
            target[index] = decoded;
            target = strs;
            index = 17;
            encoded = "";
            state = 16;
            continue;
        case 16:
            target[index] = decoded;
            target = strs;
            index = 18;
            encoded = "";
            state = 17;
            continue;
        case 17:
            target[index] = decoded;
            target = strs;
            index = 19;
            encoded = "";
            state = 18;
            continue;
        case 18:
            target[index] = decoded;
            target = strs;
            index = 20;
            encoded = "";
            state = 19;
            continue;
        case 19:
            target[index] = decoded;
            target = strs;
            index = 21;
            encoded = "";
            state = 20;
            continue;
        case 20:
            target[index] = decoded;
            target = strs;
            index = 22;
            encoded = "";
            state = 21;
            continue;
        case 21:
            target[index] = decoded;
            target = strs;
            index = 23;
            encoded = "";
            state = 22;
            continue;
        case 22:
            target[index] = decoded;
            target = strs;
            index = 24;
            encoded = "";
            state = 23;
            continue;
        case 23:
            target[index] = decoded;
            target = strs;
            index = 25;
            encoded = "";
            state = 24;
            continue;
        case 24:
            target[index] = decoded;
            target = strs;
            index = 26;
            encoded = "";
            state = 25;
            continue;
        case 25:
            target[index] = decoded;
            target = strs;
            index = 27;
            encoded = "";
            state = 26;
            continue;
        case 26:
            target[index] = decoded;
            target = strs;
            index = 28;
            encoded = "";
            state = 27;
            continue;
        case 27:
            target[index] = decoded;
            target = strs;
            index = 29;
            encoded = "";
            state = 28;
            continue;
        case 28:
            target[index] = decoded;
            target = strs;
            index = 30;
            encoded = "";
            state = 29;
            continue;
        case 29:
            target[index] = decoded;
            target = strs;
            index = 31;
            encoded = "";
            state = 30;
            continue;
        case 30:
            target[index] = decoded;
            target = strs;
            index = 32;
            encoded = "";
            state = 31;
            continue;
        case 31:
            target[index] = decoded;
            target = strs;
            index = 33;
            encoded = "";
            state = 32;
            continue;
        case 32:
            target[index] = decoded;
            target = strs;
            index = 34;
            encoded = "";
            state = 33;
            continue;
        case 33:
            target[index] = decoded;
            target = strs;
            index = 35;
            encoded = "";
            state = 34;
            continue;
        case 34:
            target[index] = decoded;
            target = strs;
            index = 36;
            encoded = "";
            state = 35;
            continue;
        case 35:
            target[index] = decoded;
            target = strs;
            index = 37;
            encoded = "";
            state = 36;
            continue;
        case 36:
            target[index] = decoded;
            target = strs;
            index = 38;
            encoded = "";
            state = 37;
            continue;
        case 37:
            target[index] = decoded;
            target = strs;
            index = 39;
            encoded = "";
            state = 38;
            continue;
        case 38:
            target[index] = decoded;
            target = strs;
            index = 40;
            encoded = "";
            state = 39;
            continue;
        case 39:
            target[index] = decoded;
            target = strs;
            index = 41;
            encoded = "";
            state = 40;
            continue;
        case 40:
            target[index] = decoded;
            target = strs;
            index = 42;
            encoded = "";
            state = 41;
            continue;
        case 41:
            target[index] = decoded;
            target = strs;
            index = 43;
            encoded = "";
            state = 42;
            continue;
        case 42:
            target[index] = decoded;
            target = strs;
            index = 44;
            encoded = "";
            state = 43;
            continue;
        case 43:
            target[index] = decoded;
            target = strs;
            index = 45;
            encoded = "";
            state = 44;
            continue;
        case 44:
            target[index] = decoded;
            target = strs;
            index = 46;
            encoded = "";
            state = 45;
            continue;
        case 45:
            target[index] = decoded;
            target = strs;
            index = 47;
            encoded = "";
            state = 46;
            continue;
        case 46:
            target[index] = decoded;
            target = strs;
            index = 48;
            encoded = "";
            state = 47;
            continue;
        case 47:
            target[index] = decoded;
            target = strs;
            index = 49;
            encoded = "";
            state = 48;
            continue;
        case 48:
            target[index] = decoded;
            target = strs;
            index = 50;
            encoded = "";
            state = 49;
            continue;
        case 49:
            target[index] = decoded;
            target = strs;
            index = 51;
            encoded = "";
            state = 50;
            continue;
        case 50:
            target[index] = decoded;
            target = strs;
            index = 52;
            encoded = "";
            state = 51;
            continue;
        case 51:
            target[index] = decoded;
            target = strs;
            index = 53;
            encoded = "";
            state = 52;
            continue;
        case 52:
            target[index] = decoded;
            target = strs;
            index = 54;
            encoded = "";
            state = 53;
            continue;
        case 53:
            target[index] = decoded;
            target = strs;
            index = 55;
            encoded = "";
            state = 54;
            continue;
        case 54:
            target[index] = decoded;
            target = strs;
            index = 56;
            encoded = "";
            state = 55;
            continue;
        case 55:
            target[index] = decoded;
            target = strs;
            index = 57;
            encoded = "";
            state = 56;
            continue;
        case 56:
            target[index] = decoded;
            target = strs;
            index = 58;
            encoded = "";
            state = 57;
            continue;
        case 57:
            target[index] = decoded;
            target = strs;
            index = 59;
            encoded = "";
            state = 58;
            continue;
        case 58:
            target[index] = decoded;
            target = strs;
            index = 60;
            encoded = "";
            state = 59;
            continue;
        case 59:
            target[index] = decoded;
            target = strs;
            index = 61;
            encoded = "";
            state = 60;
            continue;
        case 60:
            target[index] = decoded;
            target = strs;
            index = 62;
            encoded = "";
            state = 61;
            continue;
        case 61:
            target[index] = decoded;
            target = strs;
            index = 63;
            encoded = "";
            state = 62;
            continue;
        case 62:
            target[index] = decoded;
            target = strs;
            index = 64;
            encoded = "";
            state = 63;
            continue;
        case 63:
            target[index] = decoded;
            target = strs;
            index = 65;
            encoded = "";
            state = 64;
            continue;
        case 64:
            target[index] = decoded;
            target = strs;
            index = 66;
            encoded = "";
            state = 65;
            continue;
        case 65:
            target[index] = decoded;
            target = strs;
            index = 67;
            encoded = "";
            state = 66;
            continue;
        case 66:
            target[index] = decoded;
            target = strs;
            index = 68;
            encoded = "";
            state = 67;
            continue;
        case 67:
            target[index] = decoded;
            target = strs;
            index = 69;
            encoded = "";
            state = 68;
            continue;
        case 68:
            target[index] = decoded;
            target = strs;
            index = 70;
            encoded = "";
            state = 69;
            continue;
        case 69:
            target[index] = decoded;
            target = strs;
            index = 71;
            encoded = "";
            state = 70;
            continue;
        case 70:
            target[index] = decoded;
            target = strs;
            index = 72;
            encoded = "";
            state = 71;
            continue;
        case 71:
            target[index] = decoded;
            target = strs;
            index = 73;
            encoded = "";
            state = 72;
            continue;
        case 72:
            target[index] = decoded;
            target = strs;
            index = 74;
            encoded = "";
            state = 73;
            continue;
        case 73:
            target[index] = decoded;
            target = strs;
            index = 75;
            encoded = "";
            state = 74;
            continue;
        case 74:
            target[index] = decoded;
            target = strs;
            index = 76;
            encoded = "";
            state = 75;
            continue;
        case 75:
            target[index] = decoded;
            target = strs;
            index = 77;
            encoded = "";
            state = 76;
            continue;
        case 76:
            target[index] = decoded;
            target = strs;
            index = 78;
            encoded = "";
            state = 77;
            continue;
        case 77:
            target[index] = decoded;
            target = strs;
            index = 79;
            encoded = "";
            state = 78;
            continue;
        case 78:
            target[index] = decoded;
            target = strs;
            index = 80;
            encoded = "";
            state = 79;
            continue;
        case 79:
            target[index] = decoded;
            target = strs;
            index = 81;
            encoded = "";
            state = 80;
            continue;
        case 80:
            target[index] = decoded;
            target = strs;
            index = 82;
            encoded = "";
            state = 81;
            continue;
        case 81:
            target[index] = decoded;
            target = strs;
            index = 83;
            encoded = "";
            state = 82;
            continue;
        case 82:
            target[index] = decoded;
            target = strs;
            index = 84;
            encoded = "";
            state = 83;
            continue;
        case 83:
            target[index] = decoded;
            target = strs;
            index = 85;
            encoded = "";
            state = 84;
            continue;
        case 84:
            target[index] = decoded;
            target = strs;
            index = 86;
            encoded = "";
            state = 85;
            continue;
        case 85:
            target[index] = decoded;
            target = strs;
            index = 87;
            encoded = "";
            state = 86;
            continue;
        case 86:
            target[index] = decoded;
            target = strs;
            index = 88;
            encoded = "";
            state = 87;
            continue;
        case 87:
            target[index] = decoded;
            target = strs;
            index = 89;
            encoded = "";
            state = 88;
            continue;
        case 88:
            target[index] = decoded;
            target = strs;
            index = 90;
            encoded = "";
            state = 89;
            continue;
        case 89:
            target[index] = decoded;
            target = strs;
            index = 91;
            encoded = "";
            state = 90;
            continue;
        // State 90 stores the last entry, index 91, and only then assigns the finished array to
        // the static field, so strings is assigned exactly once and only when complete.
        case 90:
            target[index] = decoded;
            strings = strs;
            break;
        // Reached only on the first pass, where state is -1; it writes slot 0 and starts the chain
        // at index 1, state 0.
        default:
            target[index] = decoded;
            target = strs;
            index = 1;
            encoded = "";
            state = 0;
            continue;
        }
        // Reached only after case 90 breaks out of the switch, ending the outer loop and with it
        // the table construction.
        break;
    }
}
}
