package com.BrasaLin;

import javax.swing.JToolBar;

/** The tool row under a channel. */
public class ToolbarPanel extends JToolBar
{
}
