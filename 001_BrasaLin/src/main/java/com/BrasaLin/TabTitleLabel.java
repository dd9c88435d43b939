/*
 * A tab-header label with no stored text. getText reads the tab's current title from the pane each
 * time, so renaming the tab updates the header without any listener.
 */
package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/** The title of the tab whose header holds the label. */
public class TabTitleLabel extends JLabel
{
	protected final TabbedPaneHeader m_header;
	protected final JTabbedPane m_tabs;

	public TabTitleLabel(TabbedPaneHeader header, JTabbedPane tabs)
	{
		m_header = header;
		m_tabs = tabs;
	}

	@Override
	public String getText()
	{
		int index = m_tabs != null ? m_tabs.indexOfTabComponent(m_header) : -1;
		// null when the pane is missing or the header has been detached from it, so the label then
		// shows nothing.
		return index >= 0 ? m_tabs.getTitleAt(index) : null;
	}
}
