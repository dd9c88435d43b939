/*
 * Keeps the transfer's name, project and host survey key in final fields set once by the
 * constructor, for subclasses such as ImportTask to read.
 */
package com.BrasaLin;

/**
 * A transfer between a project and a survey of the host system (study, survey, revision), named after the task.
 * The parent is the application that owns the projects.
 */
public abstract class HostSurveyTask
{
	protected final String m_name;
	protected final String m_project;
	protected final String m_study;
	protected final String m_survey;
	protected final int m_revision;

	protected HostSurveyTask(String name, String project, String study, String survey, int revision, ParentPanel3 parent)
	{
		m_name = name;
		m_project = project;
		m_study = study;
		m_survey = survey;
		m_revision = revision;
	}
}
