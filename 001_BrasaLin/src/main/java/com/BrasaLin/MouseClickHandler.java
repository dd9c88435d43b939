/*
 * Passes each mouse click to the static ClickController.onMouseClicked along with the controller
 * given at construction.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler extends MouseAdapter {
		final ClickController owner;
		
		MouseClickHandler (ClickController c) {
			owner = c;
		}
	
		
		@Override
		public void mouseClicked (MouseEvent e) {
			ClickController.onMouseClicked (owner, e);
		}
	}
