package com.BrasaLin;

import javax.swing.JPanel;

/** The place beside a channel for its scale labels. */
public class ScalePanel extends JPanel
{
}
