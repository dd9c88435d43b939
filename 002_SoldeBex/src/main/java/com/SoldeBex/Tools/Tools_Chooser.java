/*
 * Modal Swing file dialogs with no parent window, each built fresh per call and returning the
 * selected path, or null when the dialog is not approved. As Swing components they belong on the
 * event dispatch thread.
 */
package com.SoldeBex.Tools;

import java.io.File;

import javax.swing.JFileChooser;

/** File choosers that return the chosen path, or null when the user cancels. */
public class Tools_Chooser
{
	/** Asks for a file to open. */
	static public String getFileName()
	{
		JFileChooser chooser = new JFileChooser();

		// Any result other than approve, including closing the window or an error, gives null.
		if(chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return null;

		return chooser.getSelectedFile().getPath();
	}

	/** Asks for a file to write, proposing the given file name. */
	static public String getSaveFileName(String name)
	{
		JFileChooser chooser = new JFileChooser();
		// Only proposes the name; the user may pick another, and an existing file is neither
		// checked nor confirmed here.
		chooser.setSelectedFile(new File(name));

		if(chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return null;

		return chooser.getSelectedFile().getPath();
	}

	/** Asks for a folder; title is the chooser's title. */
	static public String getDirectory(String title)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if(chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return null;

		return chooser.getSelectedFile().getPath();
	}
}
