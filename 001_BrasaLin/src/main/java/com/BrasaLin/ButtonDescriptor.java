/*
 * Holds the data, component, icon, label and size for one button, tied at construction to the
 * ButtonBar that owns it.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Class ButtonDescriptor
 */
public class ButtonDescriptor {
	public ButtonData data;
	public JComponent component;
	public ImageIcon icon;
	public String label;
	public int width;
	public int height;
	final ButtonBar owner;
	/**
   * Constructor
   */
	public ButtonDescriptor(ButtonBar owner) {
		this.owner = owner;
	}
}
