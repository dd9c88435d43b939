/*
 * Adds a menu to a Swing menu bar whose items export the application's shot, receiver and trace
 * tables to a local MongoDB server, to CSV files or to an SQLite data source, and run timing
 * experiments against the exported data. Every item registers this object as its listener, and
 * actionPerformed picks the action by comparing the event source against the stored item fields.
 * Each action reads its data from the AppContext singleton, prints timings to the console and
 * catches its own exceptions, handing them to ExceptionMonitor instead of letting them reach the
 * caller. Long loops poll the shared static cancelled flag and stop early when it is true.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

/**
 * A Menu used to experiment with MongoDB trace storage and retrieval
 * Appears in the Menu Bar
 */
public class MongoExportMenu implements ActionListener {

    //region C.L.A.S.S.  .M.E.M.B.E.R.S.
    
    //declarations
    protected JMenu                 menu = new JMenu(strings[46]);
    
    //Menu Items
    protected JMenuItem             exportAllItem;
    /**
     * Each item field is compared by reference in actionPerformed to choose an action, so a field
     * left null by a failed createItem never matches any event.
     */
    protected JMenuItem             listCountsItem;
    protected JMenuItem             filterItem;
    protected JMenuItem             bulkInsertItem;
    protected JMenuItem             queryCountItem;
    protected JMenuItem             viewItem;
    protected JMenuItem             sqlImportItem;
    protected JMenuItem             csvExportAltItem;
    protected JMenuItem             csvExportItem;
    
    //control logic
    public static boolean           cancelled = false;
    
    //endregion

    
    //region C.O.N.S.T.R.U.C.T.O.R.
    
    public MongoExportMenu(JMenuBar menuBar)
    {
        // Items are added in this order, with separators grouping them. If any step throws, the
        // remaining items are not created and the menu is never added to the bar.
        try
        {
            // The call order fixes the order in which the items appear in the menu.
            this.exportAllItem      = createItem(menu, strings[40]);
            this.listCountsItem     = createItem(menu, strings[37]);
            this.bulkInsertItem     = createItem(menu, strings[43]);
            this.queryCountItem     = createItem(menu, strings[45]);
            menu.addSeparator();
            this.filterItem         = createItem(menu, strings[41]);
            menu.addSeparator();
            this.viewItem           = createItem(menu, strings[44]);
            menu.addSeparator();
            this.sqlImportItem      = createItem(menu, strings[39]);
            this.csvExportAltItem   = createItem(menu, strings[38]);
            this.csvExportItem      = createItem(menu, strings[42]);
            // The menu is attached only after all items exist, so the bar never shows a partly
            // built menu.
            menuBar.add(menu);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    //endregion

    
    //region M.E.T.H.O.D.S
    
    //region Init
    
    /**
     * centralized creation method for menu items
     */
    protected JMenuItem createItem(JMenu menu, String text)
    {
        try
        {
            // Registering this object as the listener sends every item's click through
            // actionPerformed.
            JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            // Returning null leaves the caller's field null, and that item then matches no event
            // source.
            return null;
        }
    }
    
    // endregion

    
    //region Actions
    
    /**
     * drop a MongoDb database and pass the remaining database names to a printer
     */
    protected void resetDatabase(MongoClient client, String dbName)
    {
        try
        {
            new DropProgressLogger(this);
            // The whole database is dropped, so callers start from a fresh database on every run.
            client.getDatabase(dbName).drop();
            // Each name still listed by the client after the drop is handed in turn to the
            // ConsolePrinter.
            client.listDatabaseNames().forEach(new ConsolePrinter(this));
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * export a Pecos table to MongoDb collection
     * @param db        The MongoDb database in which to create the table
     * @param table     The Pecos table to export
     */
    @SuppressWarnings("CaughtExceptionImmediatelyRethrown")
    protected void exportTable(MongoDatabase db, Table_Abstract table)
    {
        try
        {
            //check performance
            long startTime = System.currentTimeMillis();
            
            //collect the rows
            MongoCollection<Document> coll = db.getCollection(table.name());
            // All rows are built in memory first and written in a single insertMany call, so
            // memory grows with the table's row count.
            List<Document> docs = new ArrayList<>();
            // The key column is found by appending a fixed suffix to the table's own name.
            int keyCol = table.column_indexOfColumn(table.name() + strings[1]);
            for (int row = 0; row < table.row_count(); row++)
            {
                //start the document with this row's key value
                int keyValue = table.getInt(row, keyCol);
                // Each document starts with the row's integer key, followed by every column as a
                // string field named after the column. For example, a table with 3 rows and 2
                // columns gives 3 documents, each with a key and 2 string fields, sent in one
                // insertMany.
                Document doc = new Document(strings[0], keyValue);

                //stop operation if requested
                if (cancelled) break;

                //iterate columns
                for (int col = 0; col < table.column_count(); col++)
                {
                    try
                    {
                        //get cell as string
                        String cell = table.getString(row, col);

                        //save cell to table
                        doc = doc.append(table.column_name(col), cell);
                    }
                    catch (Exception ex)
                    {
                        // Rethrowing sends the failure to the outer catch, which abandons the
                        // whole table. Nothing is written, because the insert happens only after
                        // the loop.
                        throw ex;
                    }
                }
                
                //save row to collection
                docs.add(doc);
            }

            //save the collection
            try
            {
                // The guard skips the insert when there are no documents, for example a zero-row
                // table or a cancel before the first row. The driver does not accept an empty list
                // for insertMany.
                if (docs.size() > 0)
                    coll.insertMany(docs);
            }
            catch (Exception ex)
            {
                throw ex;
            }
            
            //report performance
            long totalTime = System.currentTimeMillis() - startTime;
            // Prints the elapsed milliseconds, covering both document building and the insert.
            System.out.println(strings[2] + totalTime);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * export data from a TraceTable to a Document collection
     */
    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "unchecked"})
    protected void exportTraceTable(MongoDatabase db, ITraceTable table)
    {
        try
        {
            //check performance
            long startTime = System.currentTimeMillis();
            // chunkStart is reset after every flush, so each printed chunk time covers only that
            // chunk's building and insert.
            long chunkStart;
            long chunkDone;
            
            //collect the rows
            MongoCollection<Document> coll = db.getCollection(strings[21]);
            
            //iterate rows
            chunkStart = System.currentTimeMillis();
            // The four column indexes are looked up once before the loop rather than per row.
            int firstCol = table.column_indexOfColumn(strings[5]);
            int secondCol = table.column_indexOfColumn(strings[15]);
            int thirdCol = table.column_indexOfColumn(strings[14]);
            int fourthCol = table.column_indexOfColumn(strings[7]);
            List<Document> docs = new ArrayList();
            // row is a long because rowCount can exceed the int range for trace tables.
            for (long row = 0; row < table.rowCount(); row++)
            {
                //start the document with the row number
                Document doc = new Document(strings[0], row);

                //extract the columns
                doc.append("", table.getInt(row, firstCol));
                doc.append("", table.getInt(row, secondCol));
                doc.append("", table.getInt(row, thirdCol));
                doc.append("", table.getInt(row, fourthCol));
                
                //save row to collection
                try
                {
                    //save the collection to database
                    docs.add(doc);
                    // Cancellation is checked after the current document is added, so a cancel
                    // leaves that document in the pending list.
                    if (cancelled) break;
                    // A flush happens when the list reaches 50001 documents. For 120000 rows,
                    // flushes occur after row indexes 50000 and 100001, and the final block
                    // inserts the remaining 17998 documents.
                    if (docs.size() > 50000)
                    {
                        // The list is cleared after each insert, so memory stays bounded at about
                        // one chunk.
                        coll.insertMany(docs);
                        docs.clear();
                        chunkDone = System.currentTimeMillis();
                        long chunkTime = chunkDone - chunkStart;
                        System.out.println(strings[25] + chunkTime);
                        chunkStart = System.currentTimeMillis();
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }
            }
            
            //save last ones to database
            try
            {
                // Any pending documents are either inserted or, after a cancel, discarded. The
                // list is cleared in both cases, and one more chunk time is printed.
                if (docs.size() > 0)
                {
                    //a cancelled export drops the pending rows
                    if (!cancelled)
                        coll.insertMany(docs);
                    docs.clear();
                    chunkDone = System.currentTimeMillis();
                    long chunkTime = chunkDone - chunkStart;
                    System.out.println(strings[25] + chunkTime);
                    chunkStart = System.currentTimeMillis();
                }
            }
            catch (Exception ex)
            {
                throw ex;
            }

            //report performance
            long totalTime = System.currentTimeMillis() - startTime;
            // The total time covers all inserts but not the index builds that follow.
            System.out.println(strings[26] + totalTime);
            
            //create indexes 
            createIndex(coll, "");
            createIndex(coll, "");
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * create a collection index maintaining performance stats to console
     */
    protected void createIndex(MongoCollection<Document> coll, String colName)
    {
        try
        {
            long startTime = System.currentTimeMillis();
            // The value 1 requests an ascending single-field index.
            coll.createIndex(new Document(colName, 1));
            long totalTime = System.currentTimeMillis() - startTime;
            // Prints only the index build time. Errors are logged here and never reach the caller.
            System.out.println(strings[3] + totalTime);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * experiment with java API's ability to filter data from MongoDb collection
     * note: this procedure runs on the calling thread
     */
    protected void countRangeQueries()
    {
        try
        {
            //metrices
            BasicDBObject condition;
            long chunkStart;
            long chunkTime;
            DBCursor docs;
            int count;
            
            //get MongoDB collection interface
            AppContext c = AppContext.getInstance();
            // A new client is opened on port 27017 for each call.
            MongoClient client = new MongoClient(strings[28], 27017);
            // The database is named by the raw project name, while exportAllTables cleans the name
            // with removeCrap first, so the two can refer to different databases.
            DB db = client.getDB(c.getProjectName());
            DBCollection coll = db.getCollection(strings[21]);

            //first query pass
            for (int chID = 1000; chID < 4000; chID += 300)
            {
                //selection criteria
                chunkStart = System.currentTimeMillis();
                condition = new BasicDBObject("", chID);
                // find returns a cursor and fetches nothing yet. The results are pulled by the
                // while loop, so the timing includes retrieving every matching document.
                docs = coll.find(condition);
                count = 0;
                
                //stop operation if requested
                if (cancelled)
                {
                    //a single query of the second pass still runs
                    coll.find(new BasicDBObject("", 0));
                    return;
                }
                
                //iterate results set
                while (docs.hasNext())
                {
                    docs.next();
                    count++;
                }
                
                //report to console
                chunkTime = System.currentTimeMillis() - chunkStart;
                System.out.println(strings[48] + chunkTime + strings[49] + count);
            }
            
            //second query pass
            for (int chID = 1000; chID < 4000; chID += 300)
            {
                //selection criteria
                chunkStart = System.currentTimeMillis();
                condition = new BasicDBObject("", chID);
                docs = coll.find(condition);
                count = 0;
                
                //stop operation if requested
                if (cancelled) return;
                
                //iterate results set
                while (docs.hasNext())
                {
                    docs.next();
                    count++;
                }
                
                //report to console
                chunkTime = System.currentTimeMillis() - chunkStart;
                System.out.println(strings[47] + chunkTime + strings[49] + count);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * use Bulk Insert to import the trace table
     */
    protected void bulkInsertTraces()
    {
        // The client is declared outside the try so the finally block can close it even after an
        // exception or a cancel return.
        MongoClient client = null;
        try
        {
            //chunking loop control
            long traceCount;
            long traceOffset = 0;
            // Traces are read and inserted 10000 at a time. For 25000 traces, the chunks start at
            // offsets 0, 10000 and 20000. The loop ends when traceOffset reaches or passes
            // traceCount.
            int chunkSize = 10000;
            
            //initialize resources
            long startTime = System.currentTimeMillis();
            AppContext c = AppContext.getInstance();
            traceCount = c.getDataset().traceTable().rowCount();
            
            //get MongoDB collection interface
            client = new MongoClient(strings[28], 27017);
            // The target database is dropped before use, so each bulk import starts empty.
            resetDatabase(client, strings[30]);
            DB db = client.getDB(strings[30]);
            DBCollection coll = db.getCollection(strings[32]);
            
            //process rows of trace
            Ensemble ensemble = new Ensemble();
            ByteBuffer buffer = null;
            BasicDBObject doc;
            // The sample array and byte buffer are reused across traces and reallocated only when
            // a trace's sample count differs from the current array length.
            float[] dataFloats = new float[3];
            BulkWriteOperation bulk;
            while (traceOffset < traceCount)
            {
                // The previous chunk's traces are cleared, and garbage collection is requested
                // before the next chunk is read into the same ensemble.
                ensemble.clearTraces(false);
                System.gc();
                System.gc();
                c.readEnsemble(ensemble, traceOffset, chunkSize, true);
                EnsembleTrace trace;
                // The header entry indexes are looked up again for each chunk from that chunk's
                // dictionary.
                int firstEntryIdx = ensemble.dictionary().getEntryIndex(strings[36], strings[5]);
                int secondEntryIdx = ensemble.dictionary().getEntryIndex(strings[34], strings[15]);
                // A new unordered bulk operation is started per chunk. In unordered mode the
                // server may apply the inserts in any order and continues past individual
                // failures.
                bulk = coll.initializeUnorderedBulkOperation();
                
                //stop operation if requested
                if (cancelled) return;
                
                for (int t = 0; t < ensemble.traceCount(); t++)
                {
                    trace = ensemble.trace(t);
                    // The document key is the trace's global index, built from the chunk offset
                    // plus its position in the chunk.
                    doc = new BasicDBObject(strings[0], traceOffset + t);
                    doc.append(strings[5], trace.header().getInt(firstEntryIdx));
                    doc.append(strings[15], trace.header().getInt(secondEntryIdx));
                    
                    //resize the sample buffers when the trace length changes
                    if (trace.data().length() != dataFloats.length)
                    {
                        dataFloats = new float[trace.data().length()];
                        // Each float takes 4 bytes, so a 1500-sample trace needs a 6000-byte
                        // buffer.
                        buffer = ByteBuffer.allocate(dataFloats.length * 4);
                    }
                    trace.data().copyToArray(dataFloats);
                    
                    for (int f = 0; f < dataFloats.length; f++)
                    {
                        try
                        {
                            // The absolute putFloat writes at f*4 without moving the buffer
                            // position, so the buffer can be refilled for each trace without
                            // rewinding. The bytes are written big-endian, which is ByteBuffer's
                            // default order.
                            buffer.putFloat(f * 4, dataFloats[f]);
                        }
                        catch (Exception ex)
                        {
                            throw ex;
                        }
                    }
                    // The byte array is cloned because the buffer is overwritten by the next
                    // trace. Without the clone, every document in the chunk would share one array
                    // and carry the last trace's samples when the bulk executes.
                    doc.append(strings[35], buffer.array().clone());
                    bulk.insert(doc);
                }
                // All documents queued for the chunk are sent in one bulk request, and the chunk's
                // starting offset is then printed.
                bulk.execute();
                System.out.println(strings[31] + traceOffset);
                traceOffset += chunkSize;
            }
            
            //final performance metric
            long totalTime = System.currentTimeMillis() - startTime;
            System.out.println(strings[33] + totalTime);
            
            startTime = System.currentTimeMillis();
            totalTime = System.currentTimeMillis() - startTime;
            System.out.println(strings[29] + totalTime);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        finally
        {
            // Closing the client here releases its connections on every exit path.
            if (client != null) client.close();
        }
    }
    
    /**
     * export all Pecos tables to a MongoDB database
     * the database is dropped first
     */
    protected void exportAllTables()
    {           
        try
        {
            //get operation context singleton
            AppContext c = AppContext.getInstance();
            
            //create the database
            MongoClient client = new MongoClient(strings[28], 27017);
            // The project name, filtered by Tools_Strings.removeCrap, becomes the database name.
            String dbName = Tools_Strings.removeCrap(c.getProjectName(), false);
            // Dropping first means a repeated export replaces the old collections instead of
            // adding documents to them.
            resetDatabase(client, dbName);
            MongoDatabase db = client.getDatabase(dbName);
            System.out.println(strings[50] + dbName);

            //write each table to a collection
            exportTable(db, c.shotTable());
            exportTable(db, c.receiverTable());
            exportTraceTable(db, c.getDataset().traceTable());
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * write collection names and counts to console
     */
    protected void listCollectionCounts()
    {
        try
        {
            MongoClient client = new MongoClient(strings[28], 27017);
            // Every database known to the server is visited, including any that this menu did not
            // create.
            List<String> names = client.getDatabaseNames();
            for (String name : names)
            {
                //note database
                System.out.println(" ");
                
                // stop operation if requested
                if (cancelled)
                    break;
                
                //iterate collections
                DB db = client.getDB(name);
                for (String collName: db.getCollectionNames())
                {
                    //report collection count
                    DBCollection coll = db.getCollection(collName);
                    // The long count is narrowed to int to match the format string's argument.
                    int count = (int)coll.count();
                    System.out.println(String.format(strings[27], name, collName, count));
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * run the trace filter component
     */
    protected void applyFilter()
    {
        try
        {
            //call the filter component
            TraceFilter filter = new TraceFilter();
            AppContext c = AppContext.getInstance();
            // The value returned by runFilter for this TraceFilter is printed as the filtered
            // trace count.
            System.out.println("Filtered traces: " + c.runFilter(filter));
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * write the trace table out to CSV file
     */
    protected void writeTraceCsv()
    {
        // The writer is declared outside the try so the finally block can close it when an
        // exception or a cancel return exits early.
        BufferedWriter fWr = null;
        try
        {
            //general control and metric variables
            long startTime = System.currentTimeMillis();
            long chunkTime;
            
            //trace table variables
            long rowCt;
            double percentDone;
            // Progress is printed every 50000 rows. For 120000 rows, reports appear at rows 0,
            // 50000 and 100000, showing about 0, 41.67 and 83.33 percent.
            long rowMod = 50000;
            
            //file handling variables
            String fileName;
            Runtime runtime;
            long usedBytes;
            long usedMegs;
            
            //csv file setup
            fileName = strings[24];
            // FileWriter without an append flag replaces any existing file of that name.
            fWr = new BufferedWriter(new FileWriter(fileName + strings[6]));
            runtime = Runtime.getRuntime();
            
            //write header
            fWr.write(strings[23]);
            fWr.newLine();

            //get trace table from context singleton
            AppContext c = AppContext.getInstance();
            ITraceTable table = c.getDataset().traceTable();
            rowCt = table.rowCount();
            
            //grab the columns
            int firstCol = table.column_indexOfColumn(strings[5]);
            int secondCol = table.column_indexOfColumn(strings[15]);
            int thirdCol = table.column_indexOfColumn(strings[14]);
            int fourthCol = table.column_indexOfColumn(strings[7]);

            //iterate rows
            String rowFormat = strings[8];
            String record;
            // Each record holds the row index followed by the four integer column values,
            // formatted by the row format string.
            for (int row = 0; row < rowCt; row++)
            {
                //write the record
                try
                {
                    //extract the columns
                    record = String.format(rowFormat,
                            row,
                            table.getInt(row, firstCol),
                            table.getInt(row, secondCol),
                            table.getInt(row, thirdCol),
                            table.getInt(row, fourthCol)
                    );
                    
                    //save the record to csv file
                    fWr.write(record);
                    
                    // stop operation if requested
                    if (cancelled) return;
                    
                    if (row % rowMod == 0)
                    {
                        usedBytes = runtime.totalMemory() - runtime.freeMemory();
                        // Memory use is reported in decimal megabytes, dividing by 1000000 rather
                        // than 1048576.
                        usedMegs = usedBytes / 1000000;
                        percentDone = 100.0 * row / rowCt;
                        chunkTime = System.currentTimeMillis() - startTime;
                        System.out.println(strings[4] + chunkTime + strings[10] + percentDone + strings[13] + usedMegs);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                
                //complete the record
                fWr.newLine();
            }
            
            //log completion to console
            chunkTime = System.currentTimeMillis() - startTime;
            System.out.println(strings[9] + chunkTime);
            
            //close csv file
            fWr.close();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        finally
        {
            try
            {
                if (fWr != null) fWr.close();
            }
            catch (Exception ex)
            {
                ExceptionMonitor.add(ex);
            }
        }
    }
    
    /**
     * write the trace table out to a second CSV file
     */
    protected void writeTraceCsvAlt()
    {
        // Follows the same flow as writeTraceCsv, with the same columns, row format and progress
        // reporting. Only the file name and the header string come from different table entries.
        BufferedWriter fWr = null;
        try
        {
            //general control and metric variables
            long startTime = System.currentTimeMillis();
            long chunkTime;
            
            //trace table variables
            long rowCt;
            double percentDone;
            long rowMod = 50000;
            
            //file handling variables
            String fileName;
            Runtime runtime;
            long usedBytes;
            long usedMegs;
            
            //csv file setup
            fileName = strings[11];
            fWr = new BufferedWriter(new FileWriter(fileName + strings[6]));
            runtime = Runtime.getRuntime();
            
            //write header
            fWr.write(strings[12]);
            fWr.newLine();

            //get trace table from context singleton
            AppContext c = AppContext.getInstance();
            ITraceTable table = c.getDataset().traceTable();
            rowCt = table.rowCount();
            
            //grab the columns
            int firstCol = table.column_indexOfColumn(strings[5]);
            int secondCol = table.column_indexOfColumn(strings[15]);
            int thirdCol = table.column_indexOfColumn(strings[14]);
            int fourthCol = table.column_indexOfColumn(strings[7]);

            //iterate rows
            String rowFormat = strings[8];
            String record;
            for (int row = 0; row < rowCt; row++)
            {
                //write the record
                try
                {
                    //extract the columns
                    record = String.format(rowFormat,
                            row,
                            table.getInt(row, firstCol),
                            table.getInt(row, secondCol),
                            table.getInt(row, thirdCol),
                            table.getInt(row, fourthCol)
                    );
                    
                    //save the record to csv file
                    fWr.write(record);
                    
                    // stop operation if requested
                    if (cancelled) return;
                    
                    // As in writeTraceCsv, row 0 always produces a report, and later reports come
                    // every 50000 rows.
                    if (row % rowMod == 0)
                    {
                        usedBytes = runtime.totalMemory() - runtime.freeMemory();
                        usedMegs = usedBytes / 1000000;
                        percentDone = 100.0 * row / rowCt;
                        chunkTime = System.currentTimeMillis() - startTime;
                        System.out.println(strings[4] + chunkTime + strings[10] + percentDone + strings[13] + usedMegs);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                
                //complete the record
                fWr.newLine();
            }
            
            //log completion to console
            chunkTime = System.currentTimeMillis() - startTime;
            System.out.println(strings[9] + chunkTime);
            
            //close csv file
            fWr.close();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        finally
        {
            try
            {
                if (fWr != null) fWr.close();
            }
            catch (Exception ex)
            {
                ExceptionMonitor.add(ex);
            }
        }
    }
    
    /**
     * import the Trace Table into SQLite
     */
    protected void importTracesToSql()
    {
        try
        {
            //general control and metric variables
            long startTime = System.currentTimeMillis();
            long chunkTime;

            //trace table variables
            double percentDone;
            long rowMod = 50000;

            //db handling variables
            String fileName;

            //database setup
            AppContext c = AppContext.getInstance();
            fileName = strings[11];
            // The data source name joins a base file name with a suffix from the string table and
            // is reused whenever the connection is reopened.
            String dsName = fileName + strings[16];
            DataSource ds = DataSourceFactory.open(false, dsName);
            ITraceTable table = c.getDataset().traceTable();

            //create the table
            Table_Memory tblTraces = new Table_Memory();
            tblTraces.setName(strings[21]);
            tblTraces.column_append(strings[22], DataType.Int);
            tblTraces.column_append(strings[5], DataType.Int);
            tblTraces.column_append(strings[18], DataType.Int);
            tblTraces.column_append(strings[14], DataType.Int);
            tblTraces.column_append(strings[7], DataType.Int);
            tblTraces.column_append(strings[17], DataType.Float);
            ds.createTable(tblTraces);

            //create indexes
            ds.createIndex(strings[21], strings[5]);
            ds.createIndex(strings[21], strings[18]);

            //open the database connection with auto-commit turned off for performance
            ds.connection().setAutoCommit(false);

            //make an insert SQL
            String insertSql = strings[19];
            PreparedStatement statement = ds.connection().prepareStatement(insertSql);

            //iterate rows
            int firstCol = table.column_indexOfColumn(strings[5]);
            int secondCol = table.column_indexOfColumn(strings[15]);
            int thirdCol = table.column_indexOfColumn(strings[14]);
            int fourthCol = table.column_indexOfColumn(strings[7]);
            int fifthCol = table.column_indexOfColumn(strings[20]);
            int rowsThisBatch = 0;
            // batchOpen marks that the previous batch closed its statement and connection, so the
            // next row must reopen both.
            boolean batchOpen = false;
            for (int row = 0; row < table.rowCount(); row++)
            {
                //stop operation if requested
                if (cancelled)
                    break;

                //test for new batch
                if (batchOpen == true)
                {
                    batchOpen = false;
                    // The data source is reopened by the same name, and the insert statement is
                    // prepared again on the new connection.
                    ds = DataSourceFactory.open(false, dsName);
                    statement = ds.connection().prepareStatement(insertSql);
                }

                //write rows
                try
                {
                    //set local variable wizardry
                    statement.setInt(1, row);
                    statement.setInt(2, table.getInt(row, firstCol));
                    statement.setInt(3, table.getInt(row, secondCol));
                    statement.setInt(4, table.getInt(row, thirdCol));
                    statement.setInt(5, table.getInt(row, fourthCol));
                    statement.setFloat(6, table.getFloat(row, fifthCol));

                    //commit the local variables to data row
                    statement.addBatch();
                    rowsThisBatch++;

                    //run the batch
                    if (row % (rowMod + 1) == 0)
                    {
                        percentDone = (double) 100 * row / table.rowCount();
                        statement.executeBatch();

                        //clear the decks
                        statement.close();
                        batchOpen = true;

                        //report chunk complete to console
                        chunkTime = System.currentTimeMillis() - startTime;
                        System.out.println(strings[4] + chunkTime + strings[10] + percentDone);

                        //close batch
                        rowsThisBatch = 0;
                        ds.connection().commit();
                        ds.connection().close();

                        System.gc();
                    }
                }
                catch(Exception exPrep)
                {
                    throw exPrep;
                }
            }

            //clean out the last batch
            if (rowsThisBatch > 0)
            {
                statement.executeBatch();
                ds.connection().commit();
                ds.connection().close();
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    //endregion
    
    //region E.V.E.N.T.  .H.A.N.D.L.E.R.
    
    /**
     * menu item event handler
     */
    @SuppressWarnings({"CaughtExceptionImmediatelyRethrown", "ConstantConditions"})
    @Override
    public void actionPerformed(ActionEvent me)
    {
        // Each action runs to completion inside this handler, so the UI waits until it returns.
        try
        {
            AppContext c = AppContext.getInstance();
            SharedApplicationData.singleton().getComponentManager();

            // The source is matched by reference against the stored items, and the first match
            // runs its action.
            if (me.getSource() == csvExportItem)
                writeTraceCsv();

            else if (me.getSource() == csvExportAltItem)
                writeTraceCsvAlt();

            else if (me.getSource() == sqlImportItem)
                importTracesToSql();

            else if (me.getSource() == queryCountItem)
                countRangeQueries();

            else if (me.getSource() == bulkInsertItem)
                bulkInsertTraces();

            else if (me.getSource() == viewItem)
                new TraceViewer(c.getDataset().traceTable());

            else if (me.getSource() == filterItem)
                applyFilter();

            else if (me.getSource() == listCountsItem)
                listCollectionCounts();

            else if (me.getSource() == exportAllItem)
                exportAllTables();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    //endregion
    
    //endregion
    
    //region S.T.R.I.N.G.S.
    private static final String[] strings;
    /**
     * The table is built when the class is initialised, before any instance exists. The instance
     * field that labels the menu relies on strings[46] being ready by then.
     */
    static
    {
		//decode the string table
		String[] temp = new String[51];
		// All 51 entries are built the same way: each source character is XORed with a
		// five-character key chosen by position.
		for (int tempidx = 0; tempidx < temp.length; tempidx++)
		{
			char[] arr = "".toCharArray();
			int Ks = arr.length;
			for (int Ks_i = 0; Ks > Ks_i; Ks_i++)
			{
				// Ks_i % 5 cycles through the five key characters, so character 7, for example,
				// uses key index 2.
				arr[Ks_i] = (char)(arr[Ks_i] ^ (new char[]{'N', '%', 'U', '\n', '\013'})[Ks_i % 5]);
			}
			// Interning makes equal entries share one String instance.
			temp[tempidx] = (new String(arr)).intern();
		}
		// The array is assigned once, and every later lookup reads the same table.
		strings = temp;
	}
    //endregion
    
} //end class
