/*
 * Drives the survey browser's pages against lines.txt, a survey file written once into a temporary
 * home holding three lines (ids 11–13) and one header row. A test that needs the host installs an
 * XtParadigmEnvironment in the static EchosManager.environment, and unloadHost clears it after
 * every test so results do not depend on test order. surveyPage fills the study and survey fields.
 * applyValues stores the opened survey in the ConfigState that the table and selection pages then
 * read.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.BrasaLin.Echos.EchosManager;
import com.BrasaLin.Echos.XtLineInfo;
import com.BrasaLin.Echos.XtParadigmEnvironment;
import com.BrasaLin.Echos.XtParadigmSurvey;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host survey browser: its menu item, the licence and library checks, and its pages over the host stand-in. */
class HostSurveyTest
{
	@TempDir
	static Path home;

	static String study;

	@BeforeAll
	static void writeSurvey() throws Exception
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		// The trailing slash is needed because survey names are appended directly, as in study +
		// "lines.txt".
		study = home.toString() + "/";
		Files.write(home.resolve("lines.txt"), List.of("11\tL11\tFirst\t100", "12\tL12\tSecond\t200", "13\tL13\tThird\t300",
			"Offset\tSource X\tHeader\tFloat\t72\t4\t0\t240\t1"));
	}

	@AfterEach
	void unloadHost()
	{
		// The field is static, so a host loaded in one test would otherwise still be present in
		// the next.
		EchosManager.environment = null;
	}

	/** The survey page with the study and survey typed in. */
	static CredentialCheckWidget surveyPage(ConfigState state, String survey)
	{
		CredentialCheckWidget page = new CredentialCheckWidget(state);
		page.form.m_study.setText(study);
		page.form.m_survey.setText(survey);
		return page;
	}

	@Test
	void databaseMenuOpensTheBrowserWhoseOpenStopsAtTheLicenceRefusal() throws Exception
	{
		// Components are built and clicked on the event thread. The previous component manager is
		// restored in finally so other tests keep theirs.
		SwingUtilities.invokeAndWait(() ->
		{
			SharedApplicationData shared = SharedApplicationData.singleton();
			IComponentManager previous = shared.getComponentManager();
			MainPanel desktop = new MainPanel();
			shared.setComponentManager(desktop);

			try
			{
				JMenuBar bar = new JMenuBar();
				new DatabaseMenu(bar);
				JMenu menu = bar.getMenu(0);
				assertEquals(1, menu.getItemCount()); // the trace item is never created
				menu.getItem(0).doClick();
				ParadigmPanel panel = (ParadigmPanel) desktop.getAllFrames()[0].getContentPane().getComponent(0);
				panel.m_surveyPage.form.m_study.setText(study);
				panel.m_surveyPage.form.m_survey.setText("lines.txt");
				panel.m_openButton.doClick();
				// Open is refused at the licence check, so no survey is set and no records are
				// listed.
				assertNull(panel.m_state.survey);
				assertEquals(0, panel.m_records.size());
			}
			finally
			{
				shared.setComponentManager(previous);
			}
		});
	}

	@Test
	void surveyPageOpensANamedSurveyAndTheLineTableListsIt()
	{
		ConfigState state = new ConfigState();
		// An empty name and a missing file both fail the check; only an existing survey file
		// passes.
		assertFalse(surveyPage(state, "").checkValid());
		assertFalse(surveyPage(state, "none.txt").checkValid());
		CredentialCheckWidget page = surveyPage(state, "lines.txt");
		assertTrue(page.checkValid());
		page.applyValues();

		SurveyTableWidget table = new SurveyTableWidget();
		table.setSurvey(state.survey); // no host environment: no rows
		assertEquals(0, table.table.row_count());

		// With the host loaded the three lines appear, and the first id, 11, is selected by
		// default.
		EchosManager.environment = new XtParadigmEnvironment();
		table.setSurvey(state.survey);
		assertEquals(3, table.table.row_count());
		assertEquals(11, table.getSelectedIndex());
		table.selectRow(12);
		assertEquals(12, table.getSelectedIndex());
		// the hidden column names collide: name, label and id share one column, the id written last
		assertEquals(1, table.table.column_count());
		assertEquals("12", table.getSelectedName());

		table.setSurvey(state.survey); // again: the same three lines, the selection kept
		assertEquals(3, table.table.row_count());
		assertEquals(12, table.getSelectedIndex());
		// This survey returns null for index 1, and setSurvey skips that line, leaving two rows.
		table.setSurvey(new XtParadigmSurvey(study + "lines.txt", 0)
		{
			@Override
			public XtLineInfo getLine(int index)
			{
				return index == 1 ? null : super.getLine(index);
			}
		});
		assertEquals(2, table.table.row_count());
	}

	@Test
	void selectionBuildsOneQueryPerTickedLineOnceTheHostIsLoaded()
	{
		ConfigState state = new ConfigState();
		surveyPage(state, "lines.txt").applyValues();
		// These tell the selection page which study and survey to look up on the host. Pointing
		// contextLabel at a missing survey makes the check fail.
		state.parentContext = study;
		state.contextLabel = "lines.txt";
		SelectionWidget page = new SelectionWidget(state);
		page.selector.setSurvey(state.survey);
		assertFalse(page.checkValid()); // nothing ticked

		page.selector.setSelection(new int[] { 11, 13 });
		assertFalse(page.checkValid()); // the host is not loaded
		assertEquals(List.of(), state.matchExpressions);

		EchosManager.environment = new XtParadigmEnvironment();
		assertTrue(page.checkValid());
		// The check builds one match expression per ticked line, so ids 11 and 13 give two;
		// applyValues then copies the ids into the state.
		assertEquals(2, state.matchExpressions.size());
		page.applyValues();
		assertArrayEquals(new int[] { 11, 13 }, state.selectedIds);
		state.contextLabel = "none.txt"; // the host finds no such survey
		assertFalse(page.checkValid());
	}
}
