/*
 * Base panel with one static flag shared by all windows and a per-window ensemble set.
 */
package com.BrasaLin;

import javax.swing.JPanel;

/** A window of the gather viewer: its tabs show the ensembles of data. */
public class ParentWindow extends JPanel
{
	static public boolean flowFlag;

	public EnsembleSet data;
}
