/*
 * All of the work happens in the constructor, so creating an ExitAction is the exit itself.
 * Writing the shared parameter tree comes last, just before the JVM ends.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.SharedApplicationData;

import javax.swing.JOptionPane;

/** Ends the program when made: offers to save a project with unsaved changes, saves the preferences and exits. */
public class ExitAction
{
	public ExitAction()
	{
		AppContext app = AppContext.getInstance();

		if(app.hasUnsavedChanges())
		{
			int answer = JOptionPane.showConfirmDialog(null, "Save the changes of project " + app.getProjectName() + "?", "Exit", JOptionPane.YES_NO_CANCEL_OPTION);

			// Cancel, or closing the dialog, returns here: nothing is saved and the program keeps
			// running.
			if(answer != JOptionPane.YES_OPTION && answer != JOptionPane.NO_OPTION)
				return;
			if(answer == JOptionPane.YES_OPTION)
				app.saveProject();
		}

		SharedApplicationData.singleton().saveParameterTree();
		System.exit(0);
	}
}
