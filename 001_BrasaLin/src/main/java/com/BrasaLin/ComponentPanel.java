/*
 * Two flows share the AppContext. Open fills the popup with the sorted subfolders of the root path
 * and shows it under the button; the pick then arrives in onPicked. Create packs the typed name
 * into a ProjectRequest's settings and submits it. After either flow, the label is rewritten from
 * the context's project name.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The statics projects: Open lists the project folders (a MenuContainer) and opens the one picked; a valid new name
 * (PathInputWidget) enables Create, which submits a ProjectRequest. The bottom line names the open project.
 */
public class ComponentPanel extends JPanel implements PickCallback, GenericObjectListener.Listener
{
	protected final MenuContainer m_projects = new MenuContainer(this);
	protected final JButton m_openButton = new JButton("Open...");
	protected final PathInputWidget m_name = new PathInputWidget(3);
	protected final JButton m_createButton = new JButton("Create");
	protected final JLabel m_current = new JLabel();

	public ComponentPanel()
	{
		super(new BorderLayout());

		// Any failure while building or priming the panel is reported, which can leave the panel
		// only partly set up.
		try
		{
			JPanel buttons = new JPanel();
			buttons.add(m_openButton);
			buttons.add(m_createButton);
			add(m_name, BorderLayout.NORTH);
			add(buttons, BorderLayout.CENTER);
			add(m_current, BorderLayout.SOUTH);
			m_openButton.addActionListener(event -> showProjects());
			m_createButton.addActionListener(event -> createProject());
			m_name.getChangeListeners().addListener(this);
			// Called directly once, so Create starts enabled only if the initial name is valid.
			handleGenericObjectListener(m_name, null);
			showCurrent();
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	protected void showProjects()
	{
		ArrayList<String> names = Tools_FileSystem.subdirectories(AppContext.getInstance().getRootPath(), false);
		// Sorted by String's natural, case-sensitive order.
		names.sort(null);
		m_projects.setNames(names);
		// Pops up just below the button's lower edge.
		m_projects.show(m_openButton, 0, m_openButton.getHeight());
	}

	protected void createProject()
	{
		ProjectRequest request = new ProjectRequest();
		request.settings.string_put(ProjectRequest.NAME, m_name.getInput());
		AppContext.getInstance().submitRequest(request);
		handleGenericObjectListener(m_name, null);
		// The label shows whatever project the context reports after the request.
		showCurrent();
	}

	protected void showCurrent()
	{
		m_current.setText("Open project: " + AppContext.getInstance().getProjectName());
	}

	@Override
	public void onPicked(MenuContainer owner, String name)
	{
		AppContext.getInstance().openProject(name);
		showCurrent();
	}

	/** The name changed: Create needs a valid one. */
	@Override
	public void handleGenericObjectListener(Object source, Object data)
	{
		m_createButton.setEnabled(m_name.validatePath());
	}
}
