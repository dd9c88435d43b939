/*
 * Imports a comma-separated trace file from the project into a TraceTable kept in a freshly
 * emptied project subfolder. The constructor sets the inherited item settings, and validate
 * performs the whole import. It locates the file and reads the header to build typed columns. It
 * then streams the data lines into an in-memory table that is flushed to the TraceTable in
 * batches, finishes the TraceTable, runs the context's after-import hook and broadcasts a reload
 * message. Failures return false with a description; they are not thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class CsvTraceImporter extends ParameterizedItem {
	public CsvTraceImporter(){
		visible=true;
		name=s[14];
		required=false;
		maxLength=512;
	}
	@Override
	protected void afterLoad(){
		
	}
	@Override
	public boolean validate(final ProgressListener pl) {
		BufferedReader bufferedReader=null;
		try{
			final String traceFileName=Preferences2.string_get(s[1], s[2]);
			final AppContext appContext=AppContext.getInstance();
			// The path joins three parts by plain string concatenation, adding no separator: the
			// directory string returned for subfolder s[7], the name read from preferences, and
			// the suffix s[8].
			final String traceFile=Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), s[7])+""+traceFileName+s[8];
			
			if(!Tools_FileSystem.exists_file(traceFile)){
				description=s[10];
				return false;
			}
			else{
				pl.setStatus(s[4]);
			}
			
	    	bufferedReader = new BufferedReader(new FileReader(traceFile));
	    	final String  headerLine=bufferedReader.readLine();
		    
	    	final String folder;
    		
    		// A null header means the file has no lines at all. The reader is closed and an error
    		// dialog is shown before returning false, so an empty file never reaches the folder
    		// deletion below.
    		if(headerLine==null){
    			bufferedReader.close();
    			JOptionPane.showMessageDialog(null, s[11], s[3], JOptionPane.ERROR_MESSAGE);
    			return false;
    		}else{
    			folder=appContext.projectPath()+""+s[6];
    		}

    		// The before-import hook runs before the old folder s[6] is deleted and recreated.
    		// Rows from an earlier import therefore cannot mix with the new ones in that folder.
    		appContext.beforeTraceImport();
    		Tools_FileSystem.deletePathIfExists(folder);
    		final String traceFolder=Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), s[6]);
    	
    		final Table_Abstract table=new Table_Memory();
        	table.setName(s[2]);
        	final ArrayList<String>headers= Tools_Strings.tokenizer_comma(headerLine, true);
        	final DataType []dataTypes=new DataType[headers.size()];
        	
        	int index=0;
        	
        	// a header suffix picks the column type and is cut off the column name
        	for(final String header:headers){
        		// Each check tests the original header and strips exactly two characters. If a
        		// header ends in more than one suffix, the last matching check decides the type.
        		// With no suffix, the column is Float and keeps its full name.
        		DataType type=DataType.Float;
        		String columnName=header;
        		
        		if(header.endsWith(s[5])){
        			type=DataType.Double;
        			columnName=header.substring(0, header.length()-2);
        		}
        		if(header.endsWith(s[0])){
        			type=DataType.Float;
        			columnName=header.substring(0, header.length()-2);
        		}
        		if(header.endsWith(s[13])){
        			type=DataType.Int;
        			columnName=header.substring(0, header.length()-2);
        		}
        		table.column_append(columnName, type);
        		dataTypes[index++]=type;
        	}
        	
        	// Every column is appended to table before it is passed to the TraceTable here; rows
        	// are added to table only afterwards.
        	final TraceTable traceTable=new TraceTable(traceFolder,s[2],table,8);
        	
        	String text=bufferedReader.readLine();
        	
        	int lineCount=0;
			while(text!=null){
	    		
				// Tokens go into columns by position, and a null or empty token is stored as
				// s[12]. A line with fewer tokens than headers leaves the remaining columns of its
				// new row unwritten.
				final ArrayList<String> tokens =Tools_Strings.tokenizer_improved(text, ',');
				final int newRow=table.row_increment();
				
				for(int column=0;column<tokens.size();++column){
					final String token=tokens.get(column);
					if(token!=null && !token.isEmpty()){
						table.putString(newRow,column,tokens.get(column));
					}
					else{
						table.putString(newRow,column, s[12]);
					}
				}

				text=bufferedReader.readLine();
				
				// Once the buffer reaches 1000 rows it is appended and cleared, so the in-memory
				// table never holds more. For 2500 data lines, the loop appends 1000 and then
				// 1000, and the remaining 500 are appended after the loop.
				if(table.row_count()>=1000){
					traceTable.appendTable(table);
					table.row_clear(false);
				}
				// lineCount is incremented after each stored line, so the status updates after the
				// 10000th line, the 20000th, and so on.
				if(++lineCount%10000==0)
				{pl.setStatus(s[9]+Integer.toString(lineCount));}
			}
			
			// Appends the last partial batch. It is skipped when the line count is an exact
			// multiple of 1000, because the loop has already emptied the table; for 2000 lines,
			// both batches were flushed inside the loop.
			if(table.row_count()>=1){
				traceTable.appendTable(table);
				table.row_clear(false);
			}
			// Appending is finished before the reader is closed and the after-import hook runs.
			// The reload broadcast comes last, after all of these steps.
			traceTable.finishedAppending(null);
			bufferedReader.close();
			appContext.afterTraceImport();
			Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
			return true;
			
		}
		catch(final Exception e){
			ExceptionMonitor.add(e);
			// Besides recording the exception, the method puts its message in description and sets
			// changed before returning false.
			description=e.getMessage();
			changed=true;
			return false;
		}
		finally{
			// Closing again here covers early exits and exceptions. Closing an already closed
			// BufferedReader has no effect, so the paths that closed it earlier are unaffected.
			try{ if(bufferedReader!=null) bufferedReader.close(); }catch(final Exception e){ ExceptionMonitor.add(e); }
		}
	}

    private static final String[] s;
    
    // decodes the string table
    static {
        // Runs once at class load and fills 15 slots. Each pass XORs the encoded characters with a
        // key that cycles through five values by position, interns the result and stores it at
        // index. step walks from -1 through 13 to choose the next slot, and the loop stops after
        // slot 14 is filled.
        final String[] strings = new String[15];
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            final int current = step;
            final char[] charArray = encoded.toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                final int key;
                switch (i % 5) {
                    case 0: {
                        key = 65;
                        break;
                    }
                    case 1: {
                        key = 83;
                        break;
                    }
                    case 2: {
                        key = 113;
                        break;
                    }
                    case 3: {
                        key = 33;
                        break;
                    }
                    default: {
                        key = 61;
                        break;
                    }
                }
                charArray[i] = (char)(charArray[i] ^ key);
            }
            final String decoded = new String(charArray).intern();
            switch (current) {
                case 0: {
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                }
                case 1: {
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                }
                case 2: {
                    strings[index] = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                }
                case 3: {
                    strings[index] = decoded;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                }
                case 4: {
                    strings[index] = decoded;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                }
                case 5: {
                    strings[index] = decoded;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                }
                case 6: {
                    strings[index] = decoded;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                }
                case 7: {
                    strings[index] = decoded;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                }
                case 8: {
                    strings[index] = decoded;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue;
                }
                case 9: {
                    strings[index] = decoded;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue;
                }
                case 10: {
                    strings[index] = decoded;
                    index = 12;
                    encoded = "";
                    step = 11;
                    continue;
                }
                case 11: {
                    strings[index] = decoded;
                    index = 13;
                    encoded = "";
                    step = 12;
                    continue;
                }
                case 12: {
                    strings[index] = decoded;
                    index = 14;
                    encoded = "";
                    step = 13;
                    continue;
                }
                case 13: {
                    strings[index] = decoded;
                    break;
                }
                default: {
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
                }
            }
            break;
        }
        s = strings;
    }
}
