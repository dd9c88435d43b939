/*
 * Opens the Project, Help and Window menus against a MainPanel desktop shown in a real JFrame, and
 * checks the internal frames and windows they produce. Every test starts with no open project and
 * a home directory under JUnit's temporary folder, and Swing work runs through invokeAndWait on
 * the event thread. Each test instance builds its own frame, desktop and menu bar, and every frame
 * is disposed afterwards.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Project, Help (HelpMenu2) and Window menus on a shown desktop, with the home directory in a temporary folder. */
class ProjectMenusTest
{
	@TempDir
	Path home;

	JFrame frame = new JFrame();
	MainPanel desktop = new MainPanel();
	JMenuBar bar = new JMenuBar();

	@BeforeEach
	void showDesktop() throws Exception
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		// AppContext is a singleton, so any project left open by an earlier test is closed first.
		AppContext.getInstance().closeProject();
		// Registering the desktop makes menu items show their panels as internal frames of it,
		// which the tests count through getAllFrames.
		SharedApplicationData.singleton().setComponentManager(desktop);
		SwingUtilities.invokeAndWait(() ->
		{
			frame.setJMenuBar(bar);
			frame.getContentPane().add(desktop);
			frame.setSize(800, 600);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			for(Frame shown : Frame.getFrames())
				shown.dispose();
		});
	}

	@Test
	void projectPanelCreatesProjectsAndOpensThePickedOne() throws Exception
	{
		ProjectMenu menu = new ProjectMenu(bar);
		SwingUtilities.invokeAndWait(() ->
		{
			menu.openItem.doClick();
			// A second click must not open a second frame.
			menu.openItem.doClick();
			assertEquals(1, desktop.getAllFrames().length);
			ComponentPanel panel = (ComponentPanel)desktop.getAllFrames()[0].getContentPane().getComponent(0);

			panel.m_name.input.setText("ab");
			// A two-letter name keeps Create disabled.
			assertFalse(panel.m_createButton.isEnabled());
			for(String name : new String[] {"first", "second"})
			{
				panel.m_name.input.setText(name);
				panel.m_createButton.doClick();
			}
			// Creating first and then second leaves both folders on disk and makes the last one
			// created the open project.
			assertTrue(new File(AppContext.getInstance().getRootPath(), "first").isDirectory());
			assertEquals("second", AppContext.getInstance().getProjectName());
			// the taken-name check stops at the hidden separator: it looks for <root>second beside the root
			assertEquals(AppContext.getInstance().getRootPath() + "second", panel.m_name.fullPathLabel.getText());
			assertTrue(panel.m_createButton.isEnabled());

			panel.m_openButton.doClick();
			// Open reveals the project list, which names both projects in this order.
			assertTrue(panel.m_projects.isVisible());
			ArrayList<String> listed = new ArrayList<String>();
			for(Component item : panel.m_projects.getComponents())
				listed.add(((LabelMenuItem)item).title);
			assertEquals(java.util.List.of("first", "second"), listed);
			((LabelMenuItem)panel.m_projects.getComponent(0)).doClick();
			// Clicking the first list entry switches the open project to first.
			assertEquals("first", AppContext.getInstance().getProjectName());
		});
	}

	@Test
	void helpWindowShowsTheCaughtErrors() throws Exception
	{
		// The message is recorded before the window opens, so it is already in the window's text
		// when the window is built.
		ExceptionMonitor.add(new Exception("caught for the help window"));
		HelpMenu2 menu = new HelpMenu2(bar);

		SwingUtilities.invokeAndWait(() -> menu.openItem.doClick());

		HelpWindow window = null;
		for(Frame shown : Frame.getFrames())
			if(shown instanceof HelpWindow help && help.isVisible())
				window = help;
		assertNotNull(window);
		assertTrue(window.m_text.getText().contains("caught for the help window"));
	}

	@Test
	void velocityChartsLayOutTheirCanvasOnFirstShow() throws Exception
	{
		HelpMenu menu = new HelpMenu(bar);
		SwingUtilities.invokeAndWait(() -> menu.showItem.doClick());
		// The empty task runs after the layout events queued by showing the chart, so the chart's
		// size is settled before it is measured.
		SwingUtilities.invokeAndWait(() -> {});
		Chart chart = PlotsTest.find(desktop.getAllFrames()[0], Chart.class);
		assertTrue(chart.getHeight() > 0);
		// The canvas takes the chart's full size.
		assertEquals(chart.getSize(), chart.m_canvas.getSize());
	}

	static WindowMenuItem item(WindowMenu menu, String title)
	{
		for(int a = 0; a < menu.getItemCount(); ++a)
			if(menu.getItem(a).getText().equals(title))
				return (WindowMenuItem)menu.getItem(a);
		return null;
	}

	@Test
	void windowMenuListsTheDesktopFramesAndBringsThePickedOneToTheFront() throws Exception
	{
		WindowMenu menu = new WindowMenu(desktop);
		bar.add(menu);
		SwingUtilities.invokeAndWait(() ->
		{
			desktop.showComponent(new JLabel(), "a", "a");
			desktop.showComponent(new JLabel(), "b", "b");
			// Selecting the menu rebuilds its items from the desktop's frames, and b, shown last,
			// is the selected frame.
			menu.setSelected(true);
			assertEquals(2, menu.getItemCount());
			assertTrue(item(menu, "b").isSelected());
			assertFalse(item(menu, "a").isSelected());

			item(menu, "a").doClick();
			assertSame(item(menu, "a").getFrame(), desktop.getSelectedFrame());

			// Deselecting and reselecting rebuilds the items, this time with a as the selected
			// frame.
			menu.setSelected(false);
			menu.setSelected(true);
			assertTrue(item(menu, "a").isSelected());
			assertFalse(item(menu, "b").isSelected());
		});
	}

	@Test
	void closingAWindowThatPreventsExitKeepsTheProgramRunning()
	{
		ExitOnCloseListener window = new ExitOnCloseListener(new ArrayList<WindowItem>(), "modules", 300, 200);
		// With preventExit set, windowClosing must not end the JVM, and afterwards the static
		// exitOnClose reads false.
		window.preventExit = true;

		// an exit here would end the test run
		window.windowClosing(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));

		assertFalse(WindowBase.exitOnClose);
	}
}
