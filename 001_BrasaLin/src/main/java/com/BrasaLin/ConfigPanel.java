/*
 * Plain holder for a configuration entry's node, state, component and texts; toString returns the
 * label, so list and combo widgets display the label.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ConfigPanel
{
	public Node node;
	public boolean enabled;
	public JComponent component;
	public String text;
	public String label;
	public String tooltip;
	public MainFrame model;
	
	protected ConfigPanel(Host host)
	{ 
		this.host = host;
		this.node = Node.Root;
		this.enabled = false;
		this.component = null;
		this.text = "";
		this.label = defaultLabel;
		this.tooltip = "";
	}

	@Override
	public String toString() { return label; }
	final Host host;
	private static final String defaultLabel="";
}
