/*
 * Builds a frame titled with header and repeats the header in a label at the top. The given items
 * are stacked in list order in a vertical box below it, and the frame is sized. It is left hidden
 * for the caller to show.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A frame of the given size showing a header line over its rows, stacked from the top. preventExit keeps the
 * program running when this window closes; exitOnClose lets every such window end the program.
 */
public class WindowBase extends JFrame
{
	static public boolean exitOnClose;

	public boolean preventExit;

	public WindowBase(ArrayList<WindowItem> items, String header, int width, int height)
	{
		super(header);
		Box rows = Box.createVerticalBox();

		for(WindowItem item : items)
			rows.add(item);

		getContentPane().add(new JLabel(header), BorderLayout.NORTH);
		getContentPane().add(rows, BorderLayout.CENTER);
		setSize(width, height);
	}
}
