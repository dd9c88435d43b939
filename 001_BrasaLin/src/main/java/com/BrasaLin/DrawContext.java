/*
 * Public mutable fields that the caller fills for each pass; DataHolder, for example, draws only
 * when pass is 0.
 */
package com.BrasaLin;

import java.awt.Graphics2D;

/** What a layer draws with in one pass: the pass number, the canvas, the world-to-pixel transform and the canvas graphics. */
public class DrawContext
{
	public int pass;
	public Canvas canvas;
	public Transform transform;
	public Graphics2D graphics;
}
