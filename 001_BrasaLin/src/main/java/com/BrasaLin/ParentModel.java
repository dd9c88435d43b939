/*
 * Builds the viewer panel: shot spinner, Load button and status line on top, the sort panel on the
 * left, and the ensemble tab split against the sequence pane in the centre. The sort panel's
 * change events re-sort the primary ensemble and reload the tab. Worker events only update the
 * status line. The tab is always reloaded from the whole set, so it shows primary and secondary
 * together after any change.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SpinnerNumberModel;

/**
 * The gather viewer: Load reads the chosen shot into the set's primary ensemble, ordered by the sort panel's keys; a
 * sequence chosen on the right runs on it and its result becomes the secondary ensemble. The tab shows both.
 */
public class ParentModel extends ParentWindow implements MainFrame, WorkerListener, GenericObjectListener.Listener
{
	/**
	 * Starts at shot 1, steps by 1 and is bounded to 0..Integer.MAX_VALUE.
	 */
	protected final JSpinner m_shot = new JSpinner(new SpinnerNumberModel(1, 0, Integer.MAX_VALUE, 1));
	protected final JLabel m_status = new JLabel(" ");
	protected final EnsembleTab m_tab;
	protected final SequencePane m_sequences;
	protected final SortPanel m_sort = new SortPanel();

	public ParentModel()
	{
		super.setLayout(new BorderLayout());
		data = new EnsembleSet(this);
		LinearLayoutWidget controls = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
		controls.createLabel("Shot", 0, 0);
		controls.addComponent(m_shot, 0);
		controls.createButton("Load", event -> loadShot(), 0);
		controls.addComponent(m_status, 10);
		m_tab = new EnsembleTab(this);
		m_sequences = new SequencePane(this);
		// The set's worker is the sequence pane's view, so it can only be assigned once the pane
		// exists.
		data.worker = m_sequences.sequenceView;
		add(controls, BorderLayout.NORTH);
		m_sort.getListeners().addListener(this);
		add(m_sort, BorderLayout.WEST);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_tab, m_sequences);
		// Resize weight 1.0 gives all extra width to the ensemble tab, so the sequence pane keeps
		// its size as the window grows.
		split.setResizeWeight(1.0);
		add(split, BorderLayout.CENTER);
	}

	public void loadShot()
	{
		// Cleared first so the new shot replaces the previous gather rather than adding to it.
		data.primary.clearTraces(false);
		// The spinner's number model holds Integer values, so the cast holds.
		AppContext.getInstance().readShot(data.primary, (Integer)m_shot.getValue(), true);
		m_status.setText(data.primary.traceCount() + " traces");
		m_sort.applyHeaders(data.primary.dictionary());
		// An empty shot is not sorted, but the tab still reloads so it shows the empty gather.
		if(data.primary.traceCount() > 0)
			m_sort.sortEnsemble(data.primary);
		m_tab.load(data);
	}

	@Override
	public void runSequence(EnsembleWorker_Sequence sequence)
	{
		try
		{
			data.sequenceWorker = sequence;
			// Registered before work runs, so events the sequence sends while working reach this
			// window.
			sequence.addListener(this);
			// If work throws, secondary keeps its previous value and the tab is not reloaded; the
			// message goes to the status line instead.
			data.secondary = sequence.work(data.primary);
			m_tab.load(data);
		}
		catch(Exception exception)
		{
			m_status.setText(exception.getMessage());
			ExceptionMonitor.add(exception);
		}
	}

	@Override
	public void handleGenericObjectListener(Object source, Object value)
	{
		// Worker events are told apart by type first; any source other than a worker or the sort
		// panel is ignored.
		if(source instanceof EnsembleWorker_Base done)
			onWorkerDone(done);
		else if(source == m_sort)
		{
			m_sort.sortEnsemble(data.primary);
			m_tab.load(data);
		}
	}

	@Override
	public void onWorkerDone(EnsembleWorker_Base worker)
	{
		m_status.setText(worker.displayName());
	}
}
