/*
 * Packs a mouse event with its pixel and world coordinates, which are computed once at
 * construction through the given transform.
 */
package com.BrasaLin;

import java.awt.event.MouseEvent;

/** A mouse event on a plot: its pixel position, its world position through the plot's transform (view). */
public class CanvasEvent
{
	public CanvasEventType type;
	public MouseEvent mouseEvent;
	public int x;
	public int y;
	public double worldX;
	public double worldY;
	public Transform view;

	public CanvasEvent(CanvasEventType type, MouseEvent mouseEvent, Transform view)
	{
		this.type = type;
		this.mouseEvent = mouseEvent;
		this.view = view;
		x = mouseEvent.getX();
		y = mouseEvent.getY();
		// Later changes to view do not update worldX and worldY.
		worldX = view.toWorldX(x);
		worldY = view.toWorldY(y);
	}
}
