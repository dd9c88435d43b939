/*
 * Builds a tabbed editor over one SEG-Y dictionary: a grid settings page, then one page each for
 * the shot, receiver and trace header groups. All pages share a single EditorContext that carries
 * the dictionary. Each page is wrapped in a scroll pane for its tab but kept unwrapped in m_pages,
 * so refresh and Apply can reach it directly. Apply has every page write its values first, then
 * refreshes every page, so each shows the dictionary as all pages left it.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The header entries of a SEG-Y import, one page each: the grid settings (SettingsPanel of group "Grid") and the shot,
 * receiver and trace entries (a DictionaryEditorWidget per group). Apply writes the pages into the dictionary and shows it again.
 */
public class SegySecondaryTab extends LinearLayoutWidget implements ActionListener
{
	static public final String GRID = "Grid";

	/**
	 * Shared by every page; the constructor sets its dictionary before creating any page, so every
	 * page is built with the dictionary already in place.
	 */
	protected final EditorContext m_context = new EditorContext();
	protected final ArrayList<OptionsProvider> m_pages = new ArrayList<OptionsProvider>();
	protected final JTabbedPane m_tabs = new JTabbedPane();

	public SegySecondaryTab(Segy segy, Segy_Dictionary dictionary)
	{
		super(Direction.Vertical, 5, null);
		m_context.dictionary = dictionary;
		addPage(GRID, new SettingsPanel(GRID, m_context));
		for(String group : new String[] {Tools_Ensemble.SHOT, Tools_Ensemble.RECEIVER, Tools_Ensemble.TRACE})
			addPage(group, new DictionaryEditorWidget(group, m_context));
		addComponent(m_tabs, 10);
		createButton("Apply", this, 0);
		refresh();
	}

	/**
	 * The bound requires P to be both a Swing component, for the scroll pane, and an
	 * OptionsProvider, for the page list; tabs appear in call order.
	 */
	protected <P extends Component & OptionsProvider> void addPage(String title, P page)
	{
		m_tabs.addTab(title, new JScrollPane(page));
		m_pages.add(page);
	}

	public void refresh()
	{
		for(OptionsProvider page : m_pages)
			page.refresh();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		for(OptionsProvider page : m_pages)
			page.applyValues();
		// Runs only after every page has applied, so no page is shown again before another page's
		// values have been written.
		refresh();
	}
}
