/*
 * Builds the panel's text once, at construction, from the version and the environment values, and
 * puts it in the centre of a border layout so it fills the panel.
 */
package com.BrasaLin;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/** The program's version and where it runs: system, user, host and home directory. */
public class AboutPanel extends JPanel
{
	protected final JTextArea m_text = new JTextArea();

	public AboutPanel()
	{
		super(new BorderLayout());
		// Read-only, so the user can select and copy the lines but not change them.
		m_text.setEditable(false);
		// The text is composed once; later changes to these values do not show.
		m_text.setText("Version " + ChangeLog_Flatirons.singleton().currentVersion()
			+ "\nSystem: " + Environment.OS_TYPE
			+ "\nUser: " + Environment.LOCAL_USER_NAME
			+ "\nHost: " + Environment.LOCAL_HOST_NAME
			+ "\nHome: " + SharedApplicationData.singleton().homeDirectory());
		add(m_text, BorderLayout.CENTER);
	}
}
