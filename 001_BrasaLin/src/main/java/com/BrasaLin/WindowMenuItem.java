/*
 * Checkbox menu item labelled with an internal frame's title when built, keeping that frame and
 * its owning WindowMenu for later lookup.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

/**
 * Class WindowMenuItem
 */
class WindowMenuItem extends JCheckBoxMenuItem {
	private JInternalFrame frame;
	final WindowMenu owner;
	/**
	 * Constructor
	 */
	public WindowMenuItem(WindowMenu menu, JInternalFrame frameItem) {
		super(frameItem.getTitle());
		owner = menu;
		frame = frameItem;
	}

	public JInternalFrame getFrame() {
		return frame;
	}
}
