/*
 * Builds a vertical form: the survey page, an open button, a status line, tabs for lines, line
 * selection and records, and an apply button; every page shares one ConfigState. Opening checks
 * the host library, then validates and applies the survey page. It then passes the survey to the
 * line table and the selector and lists the file records loaded with the stored user, password and
 * option. Applying validates the selection page and keeps its IDs as the saved ones. Failures are
 * logged and their message is shown in the status line.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosManager;
import com.BrasaLin.Echos.XtParadigmFileRecList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The host survey browser: names a survey of the host database, opens it once the host library is licensed
 * and loaded, lists its lines and data records, and selects lines by query.
 */
public class ParadigmPanel extends LinearLayoutWidget implements ActionListener
{
	static public int state;

	protected final ConfigState m_state = new ConfigState();
	protected final CredentialCheckWidget m_surveyPage = new CredentialCheckWidget(m_state);
	protected final SurveyTableWidget m_lineTable = new SurveyTableWidget();
	protected final SelectionWidget m_selectionPage = new SelectionWidget(m_state);
	protected final DefaultListModel<SeisAttributeEntry> m_records = new DefaultListModel<SeisAttributeEntry>();
	protected final JLabel m_status = new JLabel(" ");
	protected final JButton m_openButton;
	protected final JButton m_applyButton;

	public ParadigmPanel()
	{
		super(Direction.Vertical, 3, null);
		addComponent(m_surveyPage, 0);
		m_openButton = createButton("Open survey", this, 0);
		addComponent(m_status, 0);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Lines", m_lineTable);
		tabs.addTab("Selection", m_selectionPage);
		tabs.addTab("Records", new JScrollPane(new JList<SeisAttributeEntry>(m_records)));
		addComponent(tabs, 10);
		m_applyButton = createButton("Use selected lines", this, 0);
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if(event.getSource() == m_openButton)
				open();
			else if(event.getSource() == m_applyButton && m_selectionPage.checkValid())
			{
				m_selectionPage.applyValues();
				// Assigns the array reference itself; no copy is made here.
				m_state.savedIds = m_state.selectedIds;
				m_status.setText(m_state.selectedIds.length + " lines selected");
			}
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
			m_status.setText(exception.getMessage());
		}
	}

	/** Opens the survey named on the survey page and shows its lines and records. */
	protected void open() throws Exception
	{
		// Checked first, so nothing is read from the survey page while the host library is
		// unavailable.
		if(!EchosManager.checkLibrary())
		{
			m_status.setText("The host survey database is not licensed or could not be loaded");
			return;
		}

		if(!m_surveyPage.checkValid())
			return;

		m_surveyPage.applyValues();

		// A null survey after applying the page means nothing was opened, and the views keep their
		// previous contents.
		if(m_state.survey == null)
		{
			m_status.setText("The survey could not be opened");
			return;
		}

		m_state.parentContext = m_state.user;
		m_state.contextLabel = m_state.password;
		m_lineTable.setSurvey(m_state.survey);
		m_selectionPage.selector.setSurvey(m_state.survey);
		m_selectionPage.refresh();
		// Cleared before loading, so a failed load leaves the records list empty rather than
		// stale.
		m_records.clear();
		XtParadigmFileRecList records = EchosManager.loadFileRecords(m_state.user, m_state.password, m_state.option);

		for(int i = 0; i < records.size(); ++i)
			m_records.addElement(new SeisAttributeEntry(records.get(i)));

		m_status.setText(m_state.survey.getLineCount() + " lines");
	}
}
