/*
 * Walks every subfolder of the statics project path and opens a data source for each project: the
 * application's own source for the current project, otherwise one built from that folder's
 * parameter file. For each project it runs a fixed set of queries and exports each non-empty
 * result to a file named after the project. validate drives the run and must create the in-memory
 * summary table and its column indexes before any folder is exported, because exportTables writes
 * one summary row per project into that table. Errors inside a folder are caught and reported
 * there, so one failing project does not stop the others.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;

/**
Exports the query results of every project folder and a summary table of their row counts.
*/

//----------------------------------//
//-----CLASS DEFINITION-------------//
//----------------------------------//

public class ProjectTableExporter extends ParameterizedItem{
	//--INSTANCE VARIABLES--
	public String baseName = "";

	/**
	 * These parts are joined with other string-table entries to build query table names in
	 * exportTables. They can read strings during field initialization because the static block
	 * fills it when the class is initialized, before any instance exists.
	 */
	protected String
	    primaryPrefix = strings[35]
		,secondaryPrefix = strings[34]
		,tertiaryPrefix = strings[31]
		,tableSuffix = strings[33]
	;

	/**
	 * Summary table with one row per exported project. It stays null until validate creates it,
	 * and until then exportTables skips every summary write.
	 */
	protected Table_Abstract table;
	/**
	 * Column indexes returned by column_append in validate. Each count column receives the row
	 * count of one query in exportTables.
	 */
	protected int
		nameColumn
		,primaryCountColumn
		,secondaryCountColumn
		,tertiaryCountColumn
		,quaternaryCountColumn
		,quinaryCountColumn
		;

    public static int exceptionFlag;

//-------------------
//--CONSTRUCTOR-----
//-------------------
	/**
	Default constructor
	*/
	public ProjectTableExporter(){
		
		name = strings[32];
		maxLength = 1024;
		if (exceptionFlag != 0) {
			AppContext.flag++;
		}
		
    }
	
//-----------------------------
//--'AFTER LOAD'---------------
//-----------------------------
	@Override
	protected void afterLoad(){
		
	}

//----------------------------
//--EXPORT TABLES--------------
//----------------------------
	/**
	Runs the project's queries, records their row counts in the summary table and exports the non-empty results.
	*/
	public void exportTables(String dir, String projectKey, DataSource source, ProgressListener listener){
		
		try {
			
				Table_Abstract
					firstTable = source.query(strings[8], strings[19], Pecos.MaxQueryRowCount)
					,secondTable = source.query(strings[22], strings[23], Pecos.MaxQueryRowCount)
					;
	
				// Negative sentinel meaning no summary row exists. Every later putInt is guarded
				// by summaryRow >= 0, so exportTables also runs when the summary table is null.
				int summaryRow = -9999;
				
				if (table != null) {
					 
					summaryRow = table.row_increment();
					table.putString(summaryRow, nameColumn, projectKey);
					
				}
				
				// Output names are dir + projectKey + a per-query suffix, joined directly, so any
				// separator between directory and name has to be part of dir.
				String targetFile = dir + "";
				if (listener != null) { listener.setStatus(strings[21]); 
				}
				
				// Both initial query results are prepared by TableInfo and written back through
				// the source, with the same target argument, before the per-query exports start.
				TableInfo.prepare(secondTable);
				source.writeTable(secondTable, strings[15]);
				
				TableInfo.prepare(firstTable);
				source.writeTable(firstTable, strings[15]);
				
				String tableName = primaryPrefix + strings[14] + tableSuffix;
				
				// This local variable shadows the summary field, which is why every count write
				// below goes through this.table.
				Table_Abstract table = source.query(strings[8], tableName, Pecos.MaxQueryRowCount);
				
				int rowCount = table.row_count();
				
				if (summaryRow >= 0) this.table.putInt(summaryRow, primaryCountColumn, rowCount);
				 
				// An empty result is still recorded in the summary as 0 but produces no file.
				if (rowCount > 0) {
					table.exportColumn(
					 
						targetFile + projectKey + strings[11]
						);
					 
				}
				
				tableName = secondaryPrefix + strings[18];
				
				table = source.query(strings[8], tableName, Pecos.MaxQueryRowCount);
				
				rowCount = table.row_count();
				
				if (summaryRow >= 0) this.table.putInt(summaryRow, secondaryCountColumn, rowCount);
				 
				if (rowCount > 0) {
					table.exportColumn(
					 
						targetFile + projectKey + strings[20]
						);
					 
				}
				
				tableName = tertiaryPrefix + strings[9];
				
				table = source.query(strings[8], tableName, Pecos.MaxQueryRowCount);
				
				rowCount = table.row_count();
				
				if (summaryRow >= 0) this.table.putInt(summaryRow, tertiaryCountColumn, rowCount);
				 
				if (rowCount > 0) {
					table.exportColumn(
					 
						targetFile + projectKey + strings[16]
						);
					 
				}
				
				tableName = primaryPrefix + strings[12] + tableSuffix;
				
				table = source.query(strings[22], tableName, Pecos.MaxQueryRowCount);
				
				rowCount = table.row_count();
				
				if (summaryRow >= 0) this.table.putInt(summaryRow, quaternaryCountColumn, rowCount);
				 
				if (rowCount > 0) {
					table.exportColumn(
					 
						targetFile + projectKey + strings[10]
						);
					 
				}
				
				tableName = secondaryPrefix + strings[17];
				
				table = source.query(strings[22], tableName, Pecos.MaxQueryRowCount);
				
				rowCount = table.row_count();
				
				if (summaryRow >= 0) this.table.putInt(summaryRow, quinaryCountColumn, rowCount);
				 
				if (rowCount > 0) {
					table.exportColumn(
					 
						targetFile + projectKey  + strings[13]
						);
					 
				}
				
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}

//----------------------------
//--EXPORT PROJECT FOLDER-----
//----------------------------
	protected void exportProjectFolder(ProgressListener listener, String folderName){
		
		try {
				
				// A folder whose name matches strings[2], ignoring case, is skipped entirely, with
				// no status update and no summary row.
				if (folderName.equalsIgnoreCase(strings[2])) return;
				 
				// listener is used here without a null check, so a null listener raises an
				// exception. The catch below reports it, and that folder is not exported.
				listener.setHeading(strings[1] + folderName); listener.setStatus(strings[7]); 
//				 Print the project folder being exported
				System.out.println(strings[1] + folderName);
				
				DataSource source;
				
				//The current project uses the application's data source; any other project opens its own database
				String pecosFilesProjectPath = AppContext.getInstance().getProjectName();
				if (pecosFilesProjectPath.equalsIgnoreCase(folderName)) {
					source = AppContext.getInstance().getDataSource();
				}
				else {
					// For any other project, the database location comes from the parameter file
					// in that folder. The value read by string_get with strings[5] and strings[4]
					// is placed between strings[3] and strings[0] to form the path passed to
					// DataSourceFactory.open.
					pecosFilesProjectPath = SharedApplicationData.staticsProjectPath();
				
					String projectFolderPath = pecosFilesProjectPath + "" + folderName;
				
				    String parameterFileName = projectFolderPath + "" + strings[6];
				    ParameterTree tree = new ParameterTree();
				    tree.read(parameterFileName);
				    String dbType = tree.string_get(strings[5], strings[4]);

				    String dbLocation = projectFolderPath + "" + strings[3] + "" + dbType + "" + strings[0];
				    source = DataSourceFactory.open(false, dbLocation);
				}

			    exportTables(baseName, folderName, source, listener);
				// Only sources opened in this method are closed, and the application's source is
				// left open. exportTables catches its own errors, so this close still runs after a
				// failed export, but a failure while opening the source skips it.
				if (!AppContext.getInstance().getProjectName().equalsIgnoreCase(folderName)) source.close();
				
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}

//----------------------------
//--'VALIDATE'---------------
//----------------------------
	/**
	Builds the summary table, exports every project folder and writes the summary. Returns false if an error occurred.
	*/
	@Override
	public boolean validate(ProgressListener listener){ 
		 
		try {
			
				// A fresh summary table is created on each call, so rows from an earlier run are
				// discarded.
				table = new Table_Memory();
					
				nameColumn = table.column_append(strings[27], DataType.Text);
				primaryCountColumn = table.column_append(strings[28], DataType.Int);
				secondaryCountColumn = table.column_append(strings[24], DataType.Int);
				tertiaryCountColumn = table.column_append(strings[26], DataType.Int);
				quaternaryCountColumn = table.column_append(strings[25], DataType.Int);
				quinaryCountColumn = table.column_append(strings[29], DataType.Int);
				
				String parentDir = SharedApplicationData.staticsProjectPath();
				
				// listFiles returns null when the path is not a readable directory. The loop then
				// throws, and the catch returns false.
				File[] projectFolders = new File(parentDir).listFiles();
				 
				for (int i=0; i<projectFolders.length; ++i) {
					
					if (projectFolders[i].isDirectory()) {
						exportProjectFolder(listener, projectFolders[i].getName());
					}
					// Cancellation is checked only after each entry, so a folder already started
					// finishes first. The summary is still written with the rows gathered so far.
					if (cancelled) break;
				}
				
				String projectSummaryFile = baseName + "" + strings[30];
				
				table.exportColumn(projectSummaryFile);
				
				// This returns true even when individual folders failed, because those errors are
				// caught and reported inside exportProjectFolder.
				return true;
		}
		catch(Exception e) { 
				
			ExceptionMonitor.add(e); 
		// On failure the exception message becomes the item's description, and the item is marked
		// as changed.
		this.description = e.getMessage(); this.changed = true; if (AppContext.flag != 0) { exceptionFlag += 1;} return false; }
	}

	/**
	 * Holds every string constant used by this class, filled once by the static block.
	 */
	private static final String[] strings;

	// Decodes the class's string table
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		// Each character is XORed with a key chosen by its position modulo 5, so the five keys
		// repeat. For example, position 7 gives 7 % 5 = 2 and uses key 36. Applying XOR twice with
		// the same key restores the character.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0: key = 55; break;
					case 1: key = 103; break;
					case 2: key = 36; break;
					case 3: key = 98; break;
					default: key = 3; break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// intern makes equal decoded strings share a single instance.
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

}
