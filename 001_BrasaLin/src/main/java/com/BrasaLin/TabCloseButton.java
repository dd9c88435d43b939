/*
 * A small borderless "x" button placed in a tab header. When pressed, it looks up where its header
 * currently sits in the tabbed pane and removes that tab.
 */
package com.BrasaLin;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

/** Closes the tab whose header holds the button; its border shows while the mouse is over it. */
public class TabCloseButton extends JButton
{
	public TabCloseButton(TabbedPaneHeader header)
	{
		super("x");
		// 17 by 17 pixels, with no fill or border painted by default. The shared header mouse
		// listener toggles the border on hover.
		setPreferredSize(new Dimension(17, 17));
		setContentAreaFilled(false);
		setBorderPainted(false);
		addMouseListener(TabbedPaneHeader.getMouseListener());
		addActionListener(event ->
		{
			JTabbedPane tabs = header.tabbedPane.get();
			// indexOfTabComponent returns -1 when the header is no longer a tab component. A
			// missing pane is mapped to -1 too, so a stale button does nothing.
			int index = tabs != null ? tabs.indexOfTabComponent(header) : -1;

			if(index >= 0)
				tabs.remove(index);
		});
	}
}
