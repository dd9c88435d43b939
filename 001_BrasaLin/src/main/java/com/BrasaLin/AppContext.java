package com.BrasaLin;

/** The application's state: one instance for the running program. */
public class AppContext
{
	static private AppContext s_instance;

	public static synchronized AppContext getInstance()
	{
		if(s_instance == null)
			s_instance = new AppContext();

		return s_instance;
	}
}
