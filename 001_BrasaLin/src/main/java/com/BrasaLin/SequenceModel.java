/*
 * Shows a sequence's worker names in a scrolling list and keeps the list's selection and the
 * sequence's selected index in step both ways. A user selection writes to the sequence; the
 * sequence's notifications rebuild the names and reselect. The constructor fills the list by
 * calling the handler once with a null worker.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.GenericObjectListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** Lists a sequence's workers and follows its selection both ways. */
public class SequenceModel extends JScrollPane implements GenericObjectListener.Listener
{
	protected final EnsembleWorker_Sequence m_sequence;
	protected final DefaultListModel<String> m_names = new DefaultListModel<String>();
	protected final JList<String> m_list = new JList<String>(m_names);

	public SequenceModel(EnsembleWorker_Sequence sequence)
	{
		m_sequence = sequence;
		setViewportView(m_list);
		sequence.addListener(this);
		m_list.addListSelectionListener(event ->
		{
			// Skips in-progress drag events and unchanged indices, so a selection set from the
			// sequence is not written back to it.
			if(!event.getValueIsAdjusting() && m_list.getSelectedIndex() != sequence.getSelectedIndex())
				sequence.setSelectedIndex(m_list.getSelectedIndex());
		});
		handleGenericObjectListener(null, sequence);
	}

	@Override
	public void handleGenericObjectListener(Object worker, Object sender)
	{
		// A non-null worker is a notice about one worker; only the null case rebuilds the whole
		// list.
		if(worker != null)
			return;
		m_names.clear();
		for(EnsembleWorker_Base each : m_sequence.workers())
			m_names.addElement(each.displayName());
		// Selects only an index the rebuilt list holds; with two names, an index of 2 leaves the
		// list unselected.
		if(m_sequence.getSelectedIndex() < m_names.size())
			m_list.setSelectedIndex(m_sequence.getSelectedIndex());
	}
}
