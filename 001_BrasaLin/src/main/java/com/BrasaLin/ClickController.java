/*
 * A label that registers a ClickHandler; onMouseClicked broadcasts a click to the listeners with
 * the label as the source.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/** A label that tells its listeners of each click on it (value: the MouseEvent). */
public class ClickController extends JLabel
{
	public final GenericObjectListener listeners = new GenericObjectListener();

	public ClickController(String text)
	{
		super(text);
		addMouseListener(new ClickHandler(this));
	}

	static void onMouseClicked(ClickController controller, MouseEvent event)
	{
		// The first argument is the source and the second is the MouseEvent.
		controller.listeners.broadcast(controller, event);
	}
}
