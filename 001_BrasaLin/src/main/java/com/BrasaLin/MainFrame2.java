/*
 * A top-level window that fills its content pane with a single MainPanel under a BorderLayout. It
 * opens at 1100 by 950 pixels, centred on the screen, and ends the application when closed. Any
 * failure during construction is logged, not thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class MainFrame2 extends JFrame
{
protected MainPanel mainPanel;

// Strings are stored XOR-encoded and decoded once when the class is loaded.
private static final String[] strings = decode(new String[] { 
	"", 
	""});

/**
 * Applies the same position-keyed XOR as the other decoders, with its own five keys, to each array
 * element in turn.
 */
private static String[] decode(String[] encoded)
	{
	String[] decoded = new String[encoded.length];

	for (int ii = 0; ii < encoded.length; ii++)
		{
		char[] chars = encoded[ii].toCharArray();

		for (int jj = 0; jj < chars.length; jj++)
			{
			int key;
			switch (jj % 5)
				{
				case 0:
					key = 99;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 48;
					break;
				}
			chars[jj] = (char) (chars[jj] ^ key);
			}

		decoded[ii] = new String(chars).intern();
		}

	return decoded;
	}

public MainFrame2()
	{
	try
		{
		mainPanel = new MainPanel();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, strings[0]);
		setSize(1100, 950);
		// Centring uses the current size, so this call has to come after setSize. Passing null
		// centres the window on the screen.
		setLocationRelativeTo(null);
		setTitle(strings[1]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		}
	}
}
