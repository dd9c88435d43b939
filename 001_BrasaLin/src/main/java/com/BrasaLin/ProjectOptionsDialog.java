/*
 * Takes the shot and receiver tables from the app context and gives them to the shared input state
 * and the column flags. It then builds five pages and blocks in setVisible until closed. Each page
 * is refreshed before it is shown. OK checks pages in tab order and stays open on the first that
 * rejects its input; only when all pass are all applied and accepted set. Cancel closes without
 * applying, though in live mode pages may already have applied values.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The project's option pages in a modal dialog, shown when created: the name, output code, depth reference, column and
 * identifier pages over the open project's tables. OK applies every page once all accept their input; live applies a
 * page at each change it tells of.
 */
public class ProjectOptionsDialog extends JDialog implements ActionListener, GenericObjectListener.Listener
{
	public boolean accepted;
	/**
	 * The Code and Depth pages share this one state object, so their edits meet in it.
	 */
	public final InputState state = new InputState();
	public final Flags5 columns = new Flags5();
	protected final ArrayList<OptionsProvider> m_pages = new ArrayList<OptionsProvider>();
	protected final JTabbedPane m_tabs = new JTabbedPane();
	protected final JButton m_okButton;

	public ProjectOptionsDialog(Component parent, String title, DataSource dataSource, boolean live)
	{
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), title, ModalityType.APPLICATION_MODAL);
		AppContext app = AppContext.getInstance();
		state.dataRows = app.shotTable();
		state.otherRows = app.receiverTable();
		columns.setTables(app.shotTable(), app.receiverTable());
		addPage("Name", new NameFieldWidget("project", app.getSettings(), app, app.getProjectName()), live);
		addPage("Code", new CodeInputWidget(state), live);
		addPage("Depth", new DepthSettingsWidget(state), live);
		addPage("Columns", new ColumnEditorWidget(columns), live);
		addPage("Identifier", new AlphanumericFieldWidget(), live);

		LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
		layout.addComponent(m_tabs, 10);
		LinearLayoutWidget buttons = layout.createHorizontal(0, null, 0);
		buttons.addStretch(10);
		m_okButton = buttons.createButton("OK", this, 0);
		buttons.createButton("Cancel", this, 0);
		setContentPane(layout);
		setSize(600, 500);
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * The intersection bound lets one object be both the tab's component and an options page.
	 */
	protected <P extends Component & OptionsProvider> void addPage(String title, P page, boolean live)
	{
		page.refresh();
		m_pages.add(page);
		m_tabs.addTab(title, page);

		// Pages without a listener are never applied live, only on OK.
		if(live && page.getListener() != null)
			page.getListener().addListener(this);
	}

	/** A page changed (live dialog): it applies its values when it accepts them. */
	@Override
	public void handleGenericObjectListener(Object source, Object data)
	{
		for(OptionsProvider page : m_pages)
			if(page == source && page.checkValid())
				page.applyValues();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == m_okButton)
		{
			for(int a = 0; a < m_pages.size(); ++a)
				if(!m_pages.get(a).checkValid())
				{
					m_tabs.setSelectedIndex(a);
					// The dialog stays open on the failing page, and no page is applied, including
					// those before it.
					return;
				}

			for(OptionsProvider page : m_pages)
				page.applyValues();

			accepted = true;
		}
		dispose();
	}
}
