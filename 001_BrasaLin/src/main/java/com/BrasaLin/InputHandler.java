/*
 * Being a GenericObjectListener itself, each tool carries its own listeners; suspended is static,
 * one flag shared by every tool.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

/** A tool on a plot: it gets the plot's mouse events, draws itself over the plot and tells its listeners what it did. */
public abstract class InputHandler extends GenericObjectListener
{
	static public boolean suspended;

	/** True while the user is dragging with the tool. */
	public boolean interacting;

	public abstract void onInputEvent(CanvasEvent event);

	public abstract void onMessage(DrawContext context);

	public abstract void onReset();
}
