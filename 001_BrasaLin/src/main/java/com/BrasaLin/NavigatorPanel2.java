/*
 * A list whose entries pair a name with a handler stored at the same index; addEntry keeps the two
 * lists aligned.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A list of named entries; choosing one runs its handler. */
public class NavigatorPanel2 extends JPanel
{
	protected final DefaultListModel<String> m_names = new DefaultListModel<String>();
	protected final ArrayList<Runnable> m_handlers = new ArrayList<Runnable>();
	protected final JList<String> m_list = new JList<String>(m_names);

	public NavigatorPanel2()
	{
		super(new BorderLayout());
		add(new JScrollPane(m_list), BorderLayout.CENTER);
		m_list.addListSelectionListener(event ->
		{
			int index = m_list.getSelectedIndex();
			// Skips the adjusting events of a drag. Clearing the selection afterwards lets the
			// same entry be picked again, and the -1 index that clearing produces is skipped by
			// the index check.
			if(!event.getValueIsAdjusting() && index >= 0)
			{
				m_handlers.get(index).run();
				m_list.clearSelection();
			}
		});
	}

	public void addEntry(String name, Runnable handler)
	{
		m_names.addElement(name);
		m_handlers.add(handler);
	}
}
