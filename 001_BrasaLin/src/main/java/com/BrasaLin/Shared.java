/*
 * Runs a correction when Shots or Receivers is clicked: it reads the spinner into layer, logs a
 * timestamped entry, and loads every project trace into ensemble, tagged by shot or receiver ID.
 * It then calls the subclass's apply method, which reads layer, percentField and ensemble and logs
 * its own changes through changeLog. The project tables are refreshed only when the history grew
 * during the apply; the history is saved either way. Any exception from these steps goes to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Base of the correction panels: they write header values of the traces in ensemble into the shot or receiver table
 * (the row of the trace's StackTraceID), for the layer `layer`, with a percentage of another header. A button reads the
 * project's traces into ensemble first, each standing for its shot or receiver. Each change goes into the project
 * history, saved after each apply.
 */
public abstract class Shared extends LinearLayoutWidget implements ActionListener
{
	static public int flowFlag;
	public Ensemble ensemble = new Ensemble();
	public int layer = 1;
	protected final int m_id;
	/**
	 * Spinner for layers 1 to 6, starting at 1, the same start as the layer field.
	 */
	protected JSpinner m_layer = new JSpinner(new SpinnerNumberModel(1, 1, 6, 1));
	protected JTextField percentField;
	protected JButton m_shotButton;
	protected JButton m_receiverButton;

	public Shared(int id)
	{
		super(Direction.Vertical, 4, null);
		m_id = id;
		percentField = createSubTextField("Percent", "50", null);
		addComponent(m_layer, 0);
		m_shotButton = createButton("Shots", this, 0);
		m_receiverButton = createButton("Receivers", this, 0);
		addStretch(10);
	}

	public abstract void applyShotValues();

	public abstract void applyReceiverValues();

	/** The project history, where the changed values are logged. */
	protected History changeLog() throws Exception
	{
		return AppContext.getEstimator().getHistory();
	}

	/** Reads the project's traces, with their shot and receiver headers, into ensemble; StackTraceID: the trace's group/ID. */
	protected void readTraces(String group)
	{
		AppContext context = AppContext.getInstance();
		// Cleared first, so a project that is not ready leaves ensemble empty rather than holding
		// the previous click's traces.
		ensemble.clearTraces(true);
		if(!context.isReady())
			return;

		// Reads every row of the trace table in one call.
		context.readEnsemble(ensemble, 0, (int)context.getDataset().traceTable().rowCount(), false);
		// Adds the shot and receiver table columns to each header before the group's ID entry is
		// looked up for StackTraceID.
		ShotGeometry.getInstance().apply(ensemble);
		ReceiverGeometry.getInstance().apply(ensemble);
		int id = ensemble.dictionary().getEntryIndex(group, Tools_Ensemble.ID);
		for(int a = 0; a < ensemble.traceCount(); ++a)
			ensemble.trace(a).StackTraceID = ensemble.trace(a).header().getInt(id);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			layer = (Integer)m_layer.getValue();
			changeLog().addWithTime("Correction " + m_id);
			readTraces(event.getSource() == m_shotButton ? Tools_Ensemble.SHOT : Tools_Ensemble.RECEIVER);
			// Counted after the Correction entry and after reading, so only entries the subclass
			// adds make the size grow.
			int logged = changeLog().size();

			if(event.getSource() == m_shotButton)
				applyShotValues();
			else
				applyReceiverValues();

			if(changeLog().size() > logged)
				AppContext.getInstance().refreshTables();
			changeLog().save();
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
