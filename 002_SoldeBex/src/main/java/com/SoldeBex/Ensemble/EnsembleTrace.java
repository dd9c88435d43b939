/*
 * Pairs a header whose slot types come from the owning ensemble's dictionary with a float sample
 * buffer and public shift fields that other code sets and reads.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.FloatArrayWrapper;

/** One trace of an ensemble: its header (slots of the ensemble's dictionary), its samples and the static shifts applied to it. */
public class EnsembleTrace
{
	/** ID of the shot or receiver a stacked trace stands for. */
	public int StackTraceID;

	public boolean ShiftsOK;
	public float ShiftTT;
	public float ShiftDT;
	public float ShiftVel;
	public float ShiftUpholeCorrection;

	protected final Column_Abstract m_header;
	protected final FloatArrayWrapper m_data = new FloatArrayWrapper();

	EnsembleTrace(EnsembleHeaderDictionary dictionary)
	{
		// The header asks the dictionary for a slot's type on each access, so entries added after
		// the trace was made are typed too.
		m_header = new Column_Abstract()
		{
			@Override
			protected DataType type(int slot)
			{
				return dictionary.type(slot);
			}
		};
	}

	public Column_Abstract header()
	{
		return m_header;
	}

	public FloatArrayWrapper data()
	{
		return m_data;
	}

	public boolean hasData()
	{
		return m_data.length() > 0;
	}

	/** Whether every sample is a finite number. */
	public boolean traceOkay()
	{
		// Copies all samples before checking; an empty trace is okay.
		float[] samples = new float[m_data.length()];
		m_data.copyToArray(samples);
		for(float sample : samples)
			if(!Float.isFinite(sample))
				return false;

		return true;
	}
}
