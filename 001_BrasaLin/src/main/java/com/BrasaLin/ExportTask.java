/*
 * Supplies execute for a HostSurveyTask, using the name, project, study, survey and revision
 * fields that the superclass constructor sets. The survey is loaded before the project is checked.
 * Every failure ends as false, whether it is thrown or not, and thrown exceptions are kept in
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchosManager;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;

/**
 * Hands a project to a survey of the host system (study, survey, revision): once the host opens the survey, the
 * project's folder is copied into the study's folder, under a folder named after the task.
 */
public class ExportTask extends HostSurveyTask
{
	public ExportTask(String name, String project, String study, String survey, int revision, ParentPanel3 parent)
	{
		super(name, project, study, survey, revision, parent);
	}

	/** True when the project was copied; false when the host could not open the survey or there is no such project. */
	public boolean execute()
	{
		try
		{
			EchosManager.loadSurvey(m_study, m_survey, m_revision);
			String root = AppContext.getInstance().getRootPath();

			// An empty project name is rejected first, because new File(root, "") resolves to the
			// root folder itself.
			if(m_project.isEmpty() || !Tools_FileSystem.exists_path(new File(root, m_project).getPath()))
				return false;

			String target = Tools_FileSystem.confirmSubDirectoryExists(m_study, m_name);
			Tools_FileSystem.copySubdirectory(root, target, m_project);
			return true;
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
			return false;
		}
	}
}
