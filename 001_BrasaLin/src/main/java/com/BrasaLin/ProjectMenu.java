/*
 * Adds a menu to a supplied menu bar and routes item clicks through one listener that compares
 * each event's source with the stored item fields. The open item asks the shared component manager
 * to show a ComponentPanel. The project branch prompts for a name, strips spaces, refuses a name
 * whose folder already exists under the root path, and submits a ProjectRequest to AppContext.
 * Every entry point catches and logs its own exceptions.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ProjectMenu implements ActionListener
{
/**
 * This instance initializer may read strings even though it is declared later, because static
 * fields are set up when the class loads, before any instance exists.
 */
protected JMenu menu = new JMenu(strings[1]);
protected JMenuItem newItem;
protected JMenuItem openItem;
protected JMenuItem aboutItem;

// Strings are stored XOR-encoded and decoded once when the class is loaded.
private static final String[] strings = decode(new String[] { 
	"", 
	"", 
	"", 
	"", 
	"", 
	"", 
	"", 
	"", 
	"", 
	"", 
	"", 
	"", 
	""});

/**
 * Decodes each element by XORing its characters with five keys chosen by position modulo 5, then
 * interns the result.
 */
private static String[] decode(String[] encoded)
	{
	String[] decoded = new String[encoded.length];

	for (int ii = 0; ii < encoded.length; ii++)
		{
		char[] chars = encoded[ii].toCharArray();

		for (int jj = 0; jj < chars.length; jj++)
			{
			int key;
			switch (jj % 5)
				{
				case 0:
					key = 62;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 8;
					break;
				}
			chars[jj] = (char) (chars[jj] ^ key);
			}

		decoded[ii] = new String(chars).intern();
		}

	return decoded;
	}

public ProjectMenu(JMenuBar menuBar)
	{
	try
		{
		menuBar.add(menu);

		// Each item made by createMenuItem registers this object as its listener, so
		// actionPerformed must tell items apart by event source.
		openItem = createMenuItem(menu, strings[0]);

		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		}
	}

protected JMenuItem createMenuItem(JMenu menu, String name)
	{
	try
		{
		JMenuItem item = new JMenuItem(name);

		menu.add(item);

		item.addActionListener(this);
		return item;
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		return null;
		}
	}

@Override
public void actionPerformed(ActionEvent E)
	{
	try
		{
		SharedApplicationData S = SharedApplicationData.singleton();

		IComponentManager componentManager = S.getComponentManager();

		// Sources are compared by reference against the stored fields, and the first match
		// returns, so at most one action runs per event.
		if (E.getSource() == openItem)
			{
			componentManager.showComponent(ComponentPanel.class.getName(), strings[2], strings[2], true);
			return;
			}

		if (E.getSource() == newItem)
			{
			createProject();
			return;
			}

		if (E.getSource() == aboutItem)
			{
			showAbout();
			return;
			}

		}
	catch (Exception E1)
		{
		ExceptionMonitor.add(E1);
		}
	}

protected void createProject()
	{
	try
		{
		// showInputDialog returns null when the user cancels. The name is checked for emptiness
		// both before and after removeSpace, because an input made only of spaces becomes empty
		// once stripped.
		String input = JOptionPane.showInputDialog(null, strings[10], strings[8], JOptionPane.PLAIN_MESSAGE);

		if (input == null) 
			return;
		
		if (input.length() < 1) 
			return;
		
		input = Tools_Strings.removeSpace(input);
		
		if (input.length() < 1)
			return;
		
		AppContext context = AppContext.getInstance();
		
		String proposedPath = context.getRootPath() + ""+ input;
		
		// The project folder is the root path with the cleaned name appended. If that path already
		// exists, an error dialog is shown and no request is sent.
		if (Tools_FileSystem.exists_path(proposedPath))
			{
			JOptionPane.showMessageDialog(null, strings[9], strings[9], JOptionPane.ERROR_MESSAGE);
			return;
			}

		// The request carries two boolean settings set to false and the cleaned name. Submitting
		// it to the context leaves its processing to AppContext.
		ProjectRequest projectRequest = new ProjectRequest();
		
		projectRequest.settings.bool_put(strings[12], false);
			
		projectRequest.settings.bool_put(strings[7], false);
		
		projectRequest.settings.string_put(strings[11], input);
		
		context.submitRequest(projectRequest);
		return;
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		}
	}

protected void showAbout()
	{
	try
		{
		String text = strings[4] + strings[3] + strings[6];
		JOptionPane pane = new JOptionPane();
		pane.setMessage(text);
		pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		// createDialog returns a modal dialog, so setVisible blocks until the user closes it.
		JDialog dialog = pane.createDialog(null, strings[5]);
		dialog.setVisible(true);
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		}
	}
}
