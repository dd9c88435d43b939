package com.BrasaLin;

import java.awt.Font;

import javax.swing.UIManager;

/** Fonts the program's widgets share. */
public class FontRegistry
{
	/** The font of menu entries. */
	static public final Font defaultFont = UIManager.getFont("MenuItem.font");
}
