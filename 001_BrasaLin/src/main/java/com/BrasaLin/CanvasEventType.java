/*
 * The mouse actions a CanvasEvent can report.
 */
package com.BrasaLin;

public enum CanvasEventType
{
	MouseMoved,
	MousePressed,
	MouseDragged,
	MouseReleased
}
