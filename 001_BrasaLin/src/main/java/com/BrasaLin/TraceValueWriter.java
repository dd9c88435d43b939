/*
 * Writes one trace header value from the current ensemble into a column of either the shot table
 * or the receiver table. Each trace's row is found through an index map keyed by StackTraceID.
 * Both apply methods follow the same steps: look up the header entry and the column once, write
 * and log each in-range value, then tell the fit context which side changed. The key getters
 * return fixed string table entries, and correction is always reported as enabled.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueWriter extends Shared implements CorrectionKeys {
	@Override
	public String getShotKey(){
        return s[7];
	}
	@Override
	public String getReceiverKey(){
		return s[0];
	}
	@Override
	public String getSourceKey(){
		return s[1];
	}
	@Override
	public boolean isCorrectionEnabled(){
		return true;
	}
	public TraceValueWriter(){
		super(2000);
	}
	@Override
	public void applyShotValues(){
		try{
			// Nothing is written or notified when the ensemble has no traces or there is no fit
			// context.
			if(ensemble.traceCount() <1)return;
			final AppContext appContext=AppContext.getInstance();
			final FitContext fitContext = appContext.fitContext();
			if(fitContext==null)return;
			final int header=ensemble.dictionary().getEntryIndex(s[3], s[2]);
			final HashMap_Integer shotIndexMap = appContext.shotIndexMap();
			final Table_Abstract shotTable = appContext.shotTable();
			final int c=shotTable.column_indexOfColumn(s[4]);
			
			for(int i=0;i<ensemble.traceCount();++i){
				
				final EnsembleTrace trace=ensemble.trace(i);
				final int index=shotIndexMap.get(trace.StackTraceID);
				final double value=trace.header().getDouble(header);
				
				// Only values strictly between -3000 and 3000 are written and logged. A value of
				// 2999.5 is stored, while 3000 or -3000 leaves the existing cell unchanged.
				if(value>-3000 && value< 3000){
					shotTable.putDouble(index,c,value);
					changeLog().add(s[6],s[4],trace.StackTraceID, value);
				}
			}
			// The fit context is notified once, after the loop, even when every value was out of
			// range.
			fitContext.shotsUpdated();
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
	}
	@Override
	public void applyReceiverValues(){
		try{
			if(ensemble.traceCount() <1)return;
			final AppContext appContext=AppContext.getInstance();
			final FitContext fitContext = appContext.fitContext();
			if(fitContext==null)return;
			final int header=ensemble.dictionary().getEntryIndex(s[3], s[2]);
			final HashMap_Integer receiverIndexMap = appContext.receiverIndexMap();
			final Table_Abstract receiverTable = appContext.receiverTable();
			final int c=receiverTable.column_indexOfColumn(s[4]);
			
			for(int i=0;i<ensemble.traceCount();++i){
				
				final EnsembleTrace trace=ensemble.trace(i);
				// This mirrors the shot path, except that rows come from the receiver map and log
				// entries are tagged s[5] instead of s[6].
				final int index=receiverIndexMap.get(trace.StackTraceID);
				final double value=trace.header().getDouble(header);
				
				if(value>-3000 && value< 3000){
					receiverTable.putDouble(index,c,value);
					changeLog().add(s[5],s[4],trace.StackTraceID, value);
				}
			}
			fitContext.receiversUpdated();
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
	}
	
	
	private static final String[]s;
	
	// decodes the string table
	static {
		// Runs once at class load in eight passes. Each pass XORs the encoded characters with a
		// key cycling through five values by position, interns the result and stores it. step runs
		// from -1 to 6, filling slots 0 through 7 in order.
		final String[]strings=new String[8];
		int index=0;
		String encoded="";
		int step=-1;
		
		while(true){
			final int current=step;
			final char[]chars=encoded.toCharArray();
			
			for(int i=0;i<chars.length;++i){
				final int key;
				switch(i%5)
				{
					case 0:{key=115;break;}
					case 1:{key=31;break;}
					case 2:{key=78;break;}
					case 3:{key=79;break;}
					default:{key=99;break;}
				}
				chars[i]=(char)(chars[i]^key);

			}
			
			final String decoded=new String(chars).intern();
			switch(current){
				case 0:{strings[index]=decoded;index=2;encoded="";step=1;continue;}
				case 1:{strings[index]=decoded;index=3;encoded="";step=2;continue;}
				case 2:{strings[index]=decoded;index=4;encoded="";step=3;continue;}
				case 3:{strings[index]=decoded;index=5;encoded="";step=4;continue;}
				case 4:{strings[index]=decoded;index=6;encoded="";step=5;continue;}
				case 5:{strings[index]=decoded;index=7;encoded="";step=6;continue;}
				case 6:{
					strings[index]=decoded;
					break;
				}
				
				default:{
					strings[index]=decoded;
					index=1;
					encoded="";
					step=0;
					continue;
				}
			}

			break;
		}
		s=strings;
	}	
}
