/*
 * Groups one tool's state for a ShotPanel: an active flag starting false, an empty title, a new
 * PlotModel, a button captioned from the decoded text, an empty label and an empty in-memory
 * table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ToolPanel {
	public boolean active;
	public String title;
	public PlotModel state;
	public JButton button;
	public JLabel label;
	public Table_Abstract table;

	final ShotPanel context;

	private static final String strings;
	// decodes the XOR-masked button text
	static {
		// Produces a single string rather than an array, with each char XORed with a key chosen by
		// its index modulo 5.
		char[] chars = "".toCharArray();
		int len = chars.length;
		char[] mask = chars;

		for (int i = 0; (len = len) > i; i++) {
			char[] maskCopy = mask;
			int idx = i;
			char ch = maskCopy[idx];
			int key;

			switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 99;
				break;
			}

			maskCopy[idx] = (char) (ch ^ key);
		}

		String decoded = new String(mask).intern();
		int end = len;
		strings = decoded;
	}

	// ** Constructor
	protected ToolPanel(ShotPanel container) {
		this.context = container;

		this.active = false;
		this.title = "";
		this.state = new PlotModel();
		this.button = new JButton(strings);
		// Alignment 0 is SwingConstants.CENTER.
		this.label = new JLabel("", 0);
		this.table = new Table_Memory();
	}
}
