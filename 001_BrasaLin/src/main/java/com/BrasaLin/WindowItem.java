package com.BrasaLin;

import javax.swing.JPanel;

/** A row of a WindowBase. */
public class WindowItem extends JPanel
{
}
