package com.BrasaLin;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** A list of entries (by label) beside the component of the chosen one. */
public class Host extends JSplitPane
{
	protected final DefaultListModel<ConfigPanel> m_entries = new DefaultListModel<ConfigPanel>();
	protected final JList<ConfigPanel> m_list = new JList<ConfigPanel>(m_entries);

	public Host()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		setLeftComponent(new JScrollPane(m_list));
		setRightComponent(new JPanel(new BorderLayout()));
		m_list.addListSelectionListener(event ->
		{
			ConfigPanel entry = m_list.getSelectedValue();

			if(entry != null && entry.enabled)
				setRightComponent(entry.component);
		});
	}

	public ConfigPanel addEntry(String label, JComponent component)
	{
		ConfigPanel entry = new ConfigPanel(this);
		entry.label = label;
		entry.component = component;
		entry.enabled = true;
		m_entries.addElement(entry);
		return entry;
	}
}
