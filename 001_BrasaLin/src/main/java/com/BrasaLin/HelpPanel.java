/*
 * The page is chosen once when the panel is made: the file is loaded by its URL into a read-only
 * editor pane, or, when the path is missing or not a regular file, a line naming that path is
 * shown instead.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The help document, help.html in the program's home directory; when it is missing, where it belongs. */
public class HelpPanel extends JPanel
{
	static public final String FILE = "help.html";

	protected final JEditorPane m_page = new JEditorPane();

	public HelpPanel()
	{
		super(new BorderLayout());
		m_page.setEditable(false);
		add(new JScrollPane(m_page), BorderLayout.CENTER);
		File file = new File(SharedApplicationData.singleton().homeDirectory(), FILE);

		try
		{
			if(file.isFile())
				m_page.setPage(file.toURI().toURL());
			else
				m_page.setText("No help document: " + file.getPath());
		}
		catch(Exception exception)
		{
			// A failure to load is recorded in ExceptionMonitor and the constructor still
			// completes.
			ExceptionMonitor.add(exception);
		}
	}
}
