/*
 * Holds the state of one panel entry: an enabled flag, title and status text, a plot model, a
 * button, a centred label and an in-memory table, all created per instance and tied to the owning
 * MainWindow.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class LibraryPanel {
		public boolean enabled = false;
		public String title = "";
		public String status = "";
		public PlotModel model = new PlotModel ();
		public JButton button = new JButton (LibraryPanel.buttonText);
		public JLabel label = new JLabel ("", SwingConstants.CENTER);
		public Table_Abstract table = new Table_Memory ();
		private static final String buttonText = "";

		/**
		 * Set once in the constructor.
		 */
		final MainWindow owner;


		protected LibraryPanel (MainWindow m) {
			owner = m;
		}
	}
