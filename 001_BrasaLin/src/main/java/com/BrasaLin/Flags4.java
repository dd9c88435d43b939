/*
 * Builds a vertical panel that holds a list view of a new sequence of the given type and a row
 * with Add and Remove buttons, and routes all their events through actionPerformed. Add opens a
 * popup catalogue whose items each carry a prototype worker; choosing one adds a new instance of
 * that worker's class to the sequence.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/** Edits a sequence: its worker list, an Add menu of the worker catalogue and a Remove button. */
public class Flags4 extends LinearLayoutWidget implements ActionListener
{
	protected final EnsembleWorker_Sequence m_sequence;
	protected final JPopupMenu m_catalogue = new JPopupMenu();
	protected final JButton m_addButton;
	protected final JButton m_removeButton;

	public Flags4(String title, EnsembleWorker_Sequence.SequenceType type)
	{
		super(Direction.Vertical, 3, title);
		m_sequence = new EnsembleWorker_Sequence(type);
		addComponent(new SequenceModel(m_sequence), 10);
		LinearLayoutWidget buttons = createHorizontal(0, null, 0);
		m_addButton = buttons.createButton("Add", this, 0);
		m_removeButton = buttons.createButton("Remove", this, 0);

		// Each menu item keeps its instance only as a prototype for its class; that instance
		// itself never enters the sequence.
		for(EnsembleWorker_Base worker : new EnsembleWorker_Base[] {new AzimuthOffsetWorker(), new TraceHeaderWriter()})
		{
			WorkerMenuItem item = new WorkerMenuItem(worker);
			item.addActionListener(this);
			m_catalogue.add(item);
		}
	}

	public EnsembleWorker_Sequence getSequence()
	{
		return m_sequence;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// The popup opens just under the Add button. Remove acts only when a worker is
			// selected, so an index of -1 never reaches removeWorker.
			if(event.getSource() == m_addButton)
				m_catalogue.show(m_addButton, 0, m_addButton.getHeight());
			else if(event.getSource() == m_removeButton && m_sequence.getSelectedIndex() >= 0)
				m_sequence.removeWorker(m_sequence.getSelectedIndex());
			else if(event.getSource() instanceof WorkerMenuItem item)
			{
				// A fresh instance comes from the no-argument constructor, so two picks of the
				// same item give two separate workers; a class without that constructor throws
				// here, and the exception goes to ExceptionMonitor.
				EnsembleWorker_Base worker = item.worker.getClass().getDeclaredConstructor().newInstance();
				// addWorker returns false when the sequence refuses the worker, and the user is
				// then told the worker's name.
				if(!m_sequence.addWorker(worker))
					JOptionPane.showMessageDialog(this, "Not for interactive flows: " + worker.displayName());
			}
		}
		catch(Exception exception)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(exception);
		}
	}
}
