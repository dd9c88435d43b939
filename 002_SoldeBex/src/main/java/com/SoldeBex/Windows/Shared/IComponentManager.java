/*
 * The main window's interface for opening components, either by class name or as a ready instance,
 * each shown with a title and a key, and for closing every open component.
 */
package com.SoldeBex.Windows.Shared;

import java.awt.Component;

/** Shows the program's components (panels, tables, plots) in frames of the main window. */
public interface IComponentManager
{
	/** Creates className through its public no-argument constructor and shows it; reuse brings an open one of the same class and key to the front. */
	void showComponent(String className, String title, String key, boolean reuse);

	void showComponent(Component component, String title, String key);

	void closeAllComponents();
}
