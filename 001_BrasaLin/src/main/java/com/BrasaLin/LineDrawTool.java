/*
 * Lets the user drag a line on a canvas from a start point read from an ensemble's first trace
 * header to the mouse position in world coordinates. loadRange must succeed first to set ready.
 * After that, onInputEvent starts a drag on a press of the chosen button, moves the end point on
 * drags and finishes on release, broadcasting to listeners. onMessage paints the line only while a
 * drag is in progress, and onReset cancels the drag.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public
class LineDrawTool
extends
	InputHandler
{
	public
	boolean
		active = false;

	public
	Color
		color = Color.BLUE;

	public
	Stroke
		stroke = new BasicStroke(3);

	public
	double
		startX,
		startY,
		endX,
		endY;

	/**
	 * dragging is true from an accepted press until release, and released stays true until the
	 * next event arrives while no drag is in progress.
	 */
	public
	boolean
		dragging = false,
		released = false;

	/**
	 * When this is false, drags still move the end point, but only the release is broadcast.
	 */
	public
	boolean
		dragEnabled = true;

	public
	int
		button = java.awt.event.MouseEvent.BUTTON1;

	/**
	 * loadRange clears this and sets it again only when both header entries are found; while it is
	 * false, every input event is ignored.
	 */
	public
	boolean
		ready = true;

	private static final
	String[]
		strings;

	// Decodes the obfuscated string constants.
	static
	{
		final String[] encoded = { "", "" };
		strings = new String [encoded.length];
		for (int s=0; s<encoded.length; s++)
		{
			final char[] chars = encoded[s].toCharArray();
			for (int n=0; n<chars.length; n++)
			{
				final int key;
				switch (n % 5)
				{
					case 0: key = 26; break;
					case 1: key = 49; break;
					case 2: key = 71; break;
					case 3: key = 8; break;
					default: key = 63; break;
				}
				chars[n] = (char) (chars[n] ^ key);
			}
			strings[s] = new String(chars).intern();
		}
	}

	@Override
	public
	void
		onReset ()
	{
		try
		{
			dragging = false;
			interacting = false;
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add (e);
		}
	}

	public
	void
		loadRange (final Ensemble ens, final String arrayName)
	{
		try
		{
			ready = false;
			dragging = false;
			released = false;

			// A null or empty ensemble leaves ready false, so input stays ignored until a later
			// load succeeds.
			if (ens == null || ens.traceCount() < 1) return;

			final int
				traceX = ens.dictionary().getEntryIndex_ReturnInvalid (arrayName, strings[0]),
				traceY = ens.dictionary().getEntryIndex_ReturnInvalid (arrayName, strings[1]);
			// A negative index means the entry was not found, and the start point is left
			// unchanged.
			if (traceX < 0 || traceY < 0) return;

			// Only trace 0 is read, so the start point stays fixed for the whole drag.
			startX = ens.trace(0).header().getDouble(traceX);
			startY = ens.trace(0).header().getDouble(traceY);
			ready = true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add (e);
		}
	}

	@Override
	public
	void
		onInputEvent (CanvasEvent ev)
	{
		try
		{
			if (!ready) return;
			if (!dragging)
			{
				released = false;
				interacting = false;

				if (ev.type != CanvasEventType.MousePressed) return;

				if (ev.mouseEvent.getButton() != button) return;

				// The end point starts at the press position, so the first paint draws from the
				// start point to where the press happened.
				endX = ev.worldX;
				endY = ev.worldY;
				dragging = true;
				return;
			}

			if (ev.type == CanvasEventType.MouseDragged)
			{
				this.interacting = true;
				this.endX = ev.worldX;
				this.endY = ev.worldY;
				if (!dragEnabled) return;

				broadcast(this, null);
				return;
			}

			if (ev.type == CanvasEventType.MouseReleased)
			{
				this.released = true;
				this.interacting = false;
				dragging = false;
				endX = ev.worldX;
				endY = ev.worldY;
				// Releasing always broadcasts, even when dragEnabled is false.
				broadcast(this, null);
				return;
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add (e);
		}
	}

	@Override
	public
	void
		onMessage (final DrawContext context)
	{
		try
		{
			if (!dragging) return;

			final double
				scaleX = context.transform.scaleX(),
				offsetX = context.transform.offsetX(),
				scaleY = context.transform.scaleY(),
				offsetY = context.transform.offsetY();

			final Graphics2D g2 = context.graphics;

			g2.setColor(color);
			g2.setStroke(stroke);

			// World coordinates map to screen coordinates as scale times value plus offset,
			// truncated to int; for example, scaleX 2, offsetX 10 and startX 5.4 give 20.8, which
			// becomes 20.
			g2.drawLine
				(
					(int)(scaleX * startX + offsetX),
					(int)(scaleY * startY + offsetY),
					(int)(scaleX * endX   + offsetX),
					(int)(scaleY * endY   + offsetY)
				);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add (e);
		}
	}
}
