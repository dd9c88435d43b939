/*
 * Starts the whole application once for the class through Main.start on the event thread, with the
 * home property set to a temporary directory. It checks the main frame and its menu bar, and that
 * the desktop panel is the shared component manager that opens and reuses internal frames by key.
 * It also checks that saved preferences are read back by a new instance. All tests share the one
 * frame, which is created in start and disposed in stop.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.SharedApplicationData;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest
{
	@TempDir
	static Path home;

	static MainFrame2 frame;

	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		AtomicReference<MainFrame2> started = new AtomicReference<MainFrame2>();
		// A lambda cannot assign a local variable, so the AtomicReference carries the result of
		// Main.start out of invokeAndWait.
		SwingUtilities.invokeAndWait(() -> started.set(Main.start(new String[] { "" })));
		frame = started.get();
	}

	@AfterAll
	static void stop() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	void startShowsTheDesktopInAUsableWindow()
	{
		assertTrue(frame.isVisible());
		assertTrue(frame.getWidth() >= 800 && frame.getHeight() >= 600);
		assertSame(frame.mainPanel, frame.getContentPane().getComponent(0));
		assertTrue(frame.getJMenuBar().getMenuCount() >= 3);
		assertSame(frame.mainPanel, SharedApplicationData.singleton().getComponentManager());
		assertTrue(Environment.getIsDebug());
	}

	@Test
	void componentsOpenInTheDesktopAndAreReusedByKey() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			MainPanel desktop = frame.mainPanel;
			desktop.closeAllComponents();
			// The first call goes through the shared manager and the second goes straight to the
			// panel with the same key and reuse true; only one frame results.
			SharedApplicationData.singleton().getComponentManager().showComponent(JLabel.class.getName(), "a", "k", true);
			desktop.showComponent(JLabel.class.getName(), "a", "k", true);
			assertEquals(1, desktop.getAllFrames().length);
			desktop.showComponent(JLabel.class.getName(), "b", "k", false);
			// An unknown class name adds no frame, so the two frames are both the "k" ones.
			desktop.showComponent("no.such.Component", "c", "c", false);
			JInternalFrame[] frames = desktop.getAllFrames();
			assertEquals(2, frames.length);
			assertInstanceOf(JLabel.class, frames[0].getContentPane().getComponent(0));
			desktop.closeAllComponents();
			assertEquals(0, desktop.getAllFrames().length);
		});
	}

	@Test
	void preferencesSavedAreReadAtTheNextStart()
	{
		SharedApplicationData.singleton().getParameterTree().int_put("cacheSize", 450);
		SharedApplicationData.singleton().saveParameterTree();
		// A new SharedApplicationData reads the saved tree; the default 300 would come back if
		// nothing had been read.
		assertEquals(450, new SharedApplicationData().getParameterTree().int_get("cacheSize", 300));
	}
}
