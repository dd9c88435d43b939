/*
 * Lists the flow's items by simple class name, in the same order as the flow's item list, so Run
 * maps the selected row straight back to an item. The flow starts with one TableColumnUpdater.
 * Load replaces the flow's items and rebuilds the list. Exceptions from the file chooser, save and
 * load go to the exception monitor rather than to the user.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Chooser;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The processing flow (ParameterForm): the tasks with their parameters, listed by class. Run runs the selected task
 * (AppContext.runTask), Save and Load write and read the flow as an XML file.
 */
public class ProcessingPanel extends JPanel
{
	protected final ParameterForm m_flow = new ParameterForm();
	protected final DefaultListModel<String> m_names = new DefaultListModel<String>();
	protected final JList<String> m_list = new JList<String>(m_names);
	protected final JButton m_runButton = new JButton("Run");
	protected final JButton m_saveButton = new JButton("Save");
	protected final JButton m_loadButton = new JButton("Load");

	public ProcessingPanel()
	{
		super(new BorderLayout());
		m_flow.add(new TableColumnUpdater());
		listItems();
		add(new JScrollPane(m_list), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(m_runButton);
		buttons.add(m_saveButton);
		buttons.add(m_loadButton);
		add(buttons, BorderLayout.SOUTH);
		m_runButton.addActionListener(event -> run());
		m_saveButton.addActionListener(event -> save());
		m_loadButton.addActionListener(event -> load());
	}

	protected void listItems()
	{
		m_names.clear();
		for(ParameterizedItem item : m_flow.items)
			m_names.addElement(item.getClass().getSimpleName());
		// Reselects the first row after each rebuild; with an empty flow no row is selected.
		m_list.setSelectedIndex(0);
	}

	protected void run()
	{
		// -1 means nothing is selected; otherwise the row index is the item index because
		// listItems adds names in item order.
		if(m_list.getSelectedIndex() >= 0)
			AppContext.getInstance().runTask(m_flow.items.get(m_list.getSelectedIndex()));
	}

	protected void save()
	{
		try
		{
			String fileName = Tools_Chooser.getSaveFileName("flow.xml");
			// A null name leaves the flow unsaved.
			if(fileName != null)
				m_flow.save(fileName);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	protected void load()
	{
		try
		{
			String fileName = Tools_Chooser.getFileName();
			if(fileName != null)
			{
				m_flow.load(fileName);
				// The list is rebuilt only after a load that completes.
				listItems();
			}
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
