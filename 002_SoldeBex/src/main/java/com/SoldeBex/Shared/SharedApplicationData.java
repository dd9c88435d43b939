/*
 * Lazily created singleton shared across the program. The constructor loads preferences.xml from
 * the home directory into a ParameterTree when the file exists; changes are written back only by
 * saveParameterTree, which setEchosUser calls itself. Every folder accessor resolves the home
 * directory again and creates it and the requested subfolder when missing. Errors reading or
 * saving preferences go to ExceptionMonitor instead of to the caller.
 */
package com.SoldeBex.Shared;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.io.File;

/**
 * The data every part of the program shares: the user's preferences (a ParameterTree kept in a
 * file of the home directory), the component manager that shows panels, and the home and project
 * folders. The home directory is the system property brasalin.home, else .brasalin in the user's home.
 */
public class SharedApplicationData
{
	static public final String HOME_PROPERTY = "brasalin.home";
	static private final String PREFERENCES_FILE = "preferences.xml";
	static private final String ECHOS_USER_KEY = "echosUser";

	/**
	 * Static flag shared by all code, apart from the singleton instance.
	 */
	static public boolean ExpertMode = false;

	/**
	 * Created by the first call to singleton(); that method is synchronized so two threads never
	 * make two instances.
	 */
	static private SharedApplicationData s_singleton;

	/** A value handed from a menu to the panel it opens, such as the name of a table. */
	public String SharedString = "";

	protected ParameterTree m_parameterTree = new ParameterTree();
	protected IComponentManager m_componentManager;

	/** Reads the preferences saved in the home directory. */
	public SharedApplicationData()
	{
		// A missing file leaves the tree empty; a read error is reported, not thrown, so the
		// singleton is still created.
		try
		{
			File file = new File(homeDirectory(), PREFERENCES_FILE);

			if(file.isFile())
				m_parameterTree.read(file.getPath());
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	static public synchronized SharedApplicationData singleton()
	{
		if(s_singleton == null)
			s_singleton = new SharedApplicationData();

		return s_singleton;
	}

	public ParameterTree getParameterTree()
	{
		return m_parameterTree;
	}

	public void saveParameterTree()
	{
		try
		{
			m_parameterTree.save(new File(homeDirectory(), PREFERENCES_FILE).getPath());
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	public IComponentManager getComponentManager()
	{
		return m_componentManager;
	}

	public void setComponentManager(IComponentManager componentManager)
	{
		m_componentManager = componentManager;
	}

	public String getEchosUser()
	{
		return m_parameterTree.string_get(ECHOS_USER_KEY, "");
	}

	public void setEchosUser(String user)
	{
		m_parameterTree.string_put(ECHOS_USER_KEY, user);
		saveParameterTree();
	}

	public String homeDirectory()
	{
		return home();
	}

	/** The folder name under the home directory, created when missing. */
	public String homeSubDirectory(String name)
	{
		return subDirectory(name);
	}

	static public String staticsProjectPath()
	{
		return subDirectory("statics");
	}

	static public String avoProjectPath()
	{
		return subDirectory("avo");
	}

	static public String velocityProjectPath()
	{
		return subDirectory("velocity");
	}

	static public String geometryProjectPath()
	{
		return subDirectory("geometry");
	}

	static public String residualProjectPath()
	{
		return subDirectory("residual");
	}

	static private String home()
	{
		// An empty property counts as unset, so .brasalin under user.home is used.
		String path = System.getProperty(HOME_PROPERTY);

		if(path == null || path.isEmpty())
			path = new File(System.getProperty("user.home"), ".brasalin").getPath();

		// Runs on every lookup; mkdirs does nothing when the folder exists, and its result is
		// ignored.
		new File(path).mkdirs();
		return path;
	}

	static private String subDirectory(String name)
	{
		// staticsProjectPath, for example, gives the statics folder directly under the home
		// directory.
		return Tools_FileSystem.confirmSubDirectoryExists(home(), name);
	}
}
