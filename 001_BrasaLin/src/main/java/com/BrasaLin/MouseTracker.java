/*
 * Keeps the latest mouse position in canvas pixels along with its world coordinates. Both are
 * updated on each mouse-move event unless input is suspended, and the tracker broadcasts itself
 * after each update.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseTracker extends InputHandler {
	public int mouseX,mouseY;
	public double worldX,worldY;
	
	@Override
	public void onInputEvent(final CanvasEvent event) {
		try {
			
			if(InputHandler.suspended)return;
			if (event.type == CanvasEventType.MouseMoved) {
				mouseX = event.x;
				mouseY = event.y;
				worldX = event.view.toWorldX(mouseX);
				worldY = event.view.toWorldY(mouseY);
				this.broadcast(this, null);
			}
		}
		catch (final Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void onMessage(final DrawContext d) {
	}

	@Override
	public void onReset() {
	}
}
