/*
 * The text is built once in the constructor from the version, the home directory and
 * AppFlags.FlagList, one flag per line indented by two spaces; later changes to any of them show
 * only in a new component.
 */
package com.BrasaLin;

import com.SoldeBex.Application.AppFlags;
import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Help on the running program: its version, where it keeps its settings and projects, and its command-line flags. */
public class HelpComponent extends JPanel
{
	protected final JTextArea m_text = new JTextArea(15, 50);

	public HelpComponent()
	{
		super(new BorderLayout());
		StringBuilder text = new StringBuilder();
		text.append("Version ").append(ChangeLog_Flatirons.singleton().currentVersion()).append('\n');
		text.append("Settings and projects: ").append(SharedApplicationData.singleton().homeDirectory()).append('\n');
		text.append("Flags:\n");

		for(String flag : AppFlags.FlagList)
			text.append("  ").append(flag).append('\n');

		m_text.setText(text.toString());
		// Read-only, so the text can still be selected and copied but not changed.
		m_text.setEditable(false);
		add(new JScrollPane(m_text), BorderLayout.CENTER);
	}
}
