/*
 * Forwards each mouse click to the static ClickController.onMouseClicked, passing the controller
 * it was built with and the event.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickHandler extends MouseAdapter {
	final ClickController owner;

	ClickHandler(ClickController controller) {
		this.owner = controller;
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent) {
		ClickController.onMouseClicked(this.owner, mouseEvent);
	}
}
