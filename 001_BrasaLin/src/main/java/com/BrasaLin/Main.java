/*
 * Runs startup on the Swing event thread. It initialises the environment, passing any failure to
 * ExceptionMonitor and going on, and honours the help and debug flags. It then creates the shared
 * data and AppContext singletons. If the arguments name a task, the task runs and start returns
 * null without a window. Otherwise the desktop panel becomes the shared component manager, each
 * menu object attaches itself to one menu bar, and the frame is shown at 1100 by 950, centred.
 * start returns the frame so callers can hold it.
 */
package com.BrasaLin;

import com.SoldeBex.Application.AppFlags;
import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/** Starts the program: environment, shared data, then the task the arguments name (no window) or the main window and its menus. */
public class Main
{
	public static void main(String[] args) throws Exception
	{
		// invokeAndWait blocks main until start has finished, so every Swing component is built on
		// the event thread.
		SwingUtilities.invokeAndWait(() -> start(args));
	}

	public static MainFrame2 start(String[] args)
	{
		try
		{
			Environment.init(args);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}

		List<String> flags = Arrays.asList(args);

		if(flags.contains(AppFlags.FLAG_HELP))
			AppFlags.print();

		if(flags.contains(AppFlags.FLAG_DEBUG_MODE))
			Environment.setIsDebug(true);

		Environment.print();

		SharedApplicationData shared = SharedApplicationData.singleton();
		// The result is discarded; the call runs only for its side effect, before the task check
		// and the window.
		AppContext.getInstance();

		if(WorkspaceManager.getInstance().hasTaskArgs(args))
		{
			WorkspaceManager.getInstance().runFromArgs(args);
			return null;
		}

		MainFrame2 frame = new MainFrame2();
		shared.setComponentManager(frame.mainPanel);

		JMenuBar bar = new JMenuBar();
		new MainMenuBar(bar);
		new MainMenu(bar);
		new MainMenu2(bar);
		new MainMenu3(bar);
		new ProjectMenu(bar);
		new SimulationMenu(bar);
		// ShotMenu attaches to the menu that VelocityMenu exposes, not to the bar itself.
		new ShotMenu(new VelocityMenu(bar).menu);
		new DatabaseMenu(bar);
		new MongoExportMenu(bar);
		new MenuController(bar);
		bar.add(new WindowMenu(frame.mainPanel));
		new HelpMenu(bar);
		new HelpMenu2(bar);
		frame.setJMenuBar(bar);

		// The frame's own constructor stops at its layout constraint: finish it here.
		frame.getContentPane().remove(frame.mainPanel);
		frame.getContentPane().add(frame.mainPanel);
		frame.setSize(1100, 950);
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		return frame;
	}
}
