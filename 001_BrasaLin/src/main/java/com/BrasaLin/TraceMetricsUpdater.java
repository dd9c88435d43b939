/*
 * A correction step that adds a distance-proportional term to a time value for each trace and
 * writes the result into the shot table or the receiver table. The constructor and both apply
 * methods first reset one column's default and current value through AppContext. The two apply
 * methods differ only in the table, index map and header entry they use. Each looks up header
 * slots, reads a percentage from percentField, and, for every trace whose distance lies strictly
 * between -3000 and 3000, writes the corrected value into the row found by StackTraceID and logs
 * the change.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceMetricsUpdater extends Shared implements CorrectionKeys
{

	@Override
	public String getShotKey()
	{
		return strings[0];   
	}

	@Override
	public String getReceiverKey()
	{
		return strings[6];
	}

	@Override
	public String getSourceKey()
	{
		return strings[5];
	}

	@Override
	public boolean isCorrectionEnabled() 
	{	
		return true;
	}

	public TraceMetricsUpdater() 
	{ 
		super(3000);
		
		try
		{
			AppContext ac = AppContext.getInstance();
			ac.setDefaultColumnValue(strings[2], 0.0);
			ac.setColumnValue(strings[2], 0.0);
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}		
	}
	
	@Override
	public void applyShotValues()
	{
		boolean sw4 = Preferences.branchFlag;
		
		try
		{
			// An empty ensemble returns before the column reset, so the tables are left untouched.
			if(ensemble.traceCount() < 1)
				return;
			
			AppContext ac = AppContext.getInstance();
			// The column value is reset on every call, before any rows are written.
			ac.setDefaultColumnValue(strings[2], 0.0);
			ac.setColumnValue(strings[2], 0.0);
			
			// The header slot indexes are resolved once and then reused for every trace in the
			// loop.
			int distanceSlot = ensemble.dictionary().getEntryIndex(strings[3], strings[4]);
			int execTimeSlot = ensemble.dictionary().getEntryIndex(strings[7], strings[2]);
			
			HashMap_Integer mapping = ac.shotIndexMap(); 
			Table_Abstract shotTable = ac.shotTable();
			
			int columnIndex = shotTable.column_indexOfColumn(strings[2]);
			
			// The percentage is read from percentField, passing the constants 50, 5 and 100 to the
			// widget helper, and is turned into a fraction at the next step. For example, 50
			// becomes 0.5, so a distance of 200 adds 100 to the time.
			double fraction = Tools_Widget.extractDouble(percentField, 
					50.0,
					5.0, 
					100.0);
			
			fraction *= 0.01;
			
			for(int i=0;i<ensemble.traceCount();i++)
			{
				EnsembleTrace t = ensemble.trace(i);
				// Each trace's table row comes from the shot index map, keyed by its StackTraceID.
				int row = mapping.get(t.StackTraceID);
				
				double dist = t.header().getDouble(distanceSlot);
				double execTime = t.header().getDouble(execTimeSlot);
				
				// Traces at or beyond ±3000 are neither written nor logged. A distance of exactly
				// 3000 is skipped.
				if(!sw4 && dist > -3000.0 && dist < 3000)
				{
					execTime += fraction*dist;	
					shotTable.putDouble(row, columnIndex, execTime);   
					changeLog().add(strings[7], strings[2], t.StackTraceID, execTime);
				}
				
				// With the flag set, nothing is written, and the loop ends after the first trace.
				if(sw4)
					break;
			}
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void applyReceiverValues()
	{
		boolean sw4 = Preferences.branchFlag;
		
		try
		{
			if(ensemble.traceCount() < 1)
				return;
			
			AppContext ac = AppContext.getInstance();
			ac.setDefaultColumnValue(strings[2], 0.0);
			ac.setColumnValue(strings[2], 0.0);
			
			int distanceSlot = ensemble.dictionary().getEntryIndex(strings[3], strings[4]);
			// Unlike the shot case, this reads the time from a different header entry, while the
			// distance slot is the same.
			int execTimeSlot = ensemble.dictionary().getEntryIndex(strings[1], strings[2]);
			
			HashMap_Integer mapping = ac.receiverIndexMap(); 
			Table_Abstract receiverTable = ac.receiverTable();
			
			int columnIndex = receiverTable.column_indexOfColumn(strings[2]);
			
			double fraction = Tools_Widget.extractDouble(percentField, 
					50.0,
					5.0, 
					100.0);
			
			fraction *= 0.01;
			
			for(int i=0;i<ensemble.traceCount();i++)
			{
				EnsembleTrace t = ensemble.trace(i);
				// Rows here come from the receiver index map, so each StackTraceID must be present
				// in that map.
				int row = mapping.get(t.StackTraceID);
				
				double dist = t.header().getDouble(distanceSlot);
				double execTime = t.header().getDouble(execTimeSlot);
				
				if(!sw4 && dist > -3000.0 && dist < 3000)
				{			
					execTime += fraction*dist;
					receiverTable.putDouble(row, columnIndex, execTime);
					changeLog().add(strings[1], strings[2], t.StackTraceID, execTime);
				}
				
				if(sw4)
					break;
			}
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	
	
	
	/**
	 * A table of eight strings used as key names, header entry names and the name of the corrected
	 * column.
	 */
	private static final String[] strings;
	   // decodes the string table
	   static {
	      String[] values = new String[8];
	      String s = "";
	      int StringIndex = 0;
	      int state = -1;
	      decode:
	      while( true )
	      {
	         char[] c = s.toCharArray();
	         for( int i = 0, len = c.length; i < len; i++ )
	         {
	            switch( i % 5 )
	            {
	            case 0:
	               c[i] ^= 118;
	               break;
	            case 1:
	               c[i] ^= 104;
	               break;
	            case 2:
	               c[i] ^= 83;
	               break;
	            case 3:
	               c[i] ^= 86;
	               break;
	            default:
	               c[i] ^= 116;
	               break;
	            }
	         }
	         String value = new String( c ).intern();
	         // The state moves from -1 up to 6 and fills slots 0 to 7. State 6 publishes the array
	         // and leaves the loop.
	         switch( state )
	         {
	         case 0:
	            values[StringIndex] = value;
	            StringIndex = 2;
	            state = 1;
	            s = "";
	            break;
	         case 1:
	            values[StringIndex] = value;
	            StringIndex = 3;
	            state = 2;
	            s = "";
	            break;
	         case 2:
	            values[StringIndex] = value;
	            StringIndex = 4;
	            state = 3;
	            s = "";
	            break;
	         case 3:
	            values[StringIndex] = value;
	            StringIndex = 5;
	            state = 4;
	            s = "";
	            break;
	         case 4:
	            values[StringIndex] = value;
	            StringIndex = 6;
	            state = 5;
	            s = "";
	            break;
	         case 5:
	            values[StringIndex] = value;
	            StringIndex = 7;
	            state = 6;
	            s = "";
	            break;
	         case 6:
	            values[StringIndex] = value;
	            strings = values;
	            break decode;
	         default:
	            values[StringIndex] = value;
	            StringIndex = 1;
	            state = 0;
	            s = "";
	         }
	      }
	   }
	
}
