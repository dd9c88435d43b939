/*
 * Holds the Swing parts and view state of one plot view tied to a PlotModel2. The constructor
 * builds the header panel, title label, zoom state and color map, sets the indexes to 0, zoom
 * level to 1.0 and enabled to true. updateVisibility shows or hides the group together.
 */
package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ViewPanel {
	final PlotModel2 model; // parent model class
	public Channel topAxis;
	public GraphPanel headerPanel;
	public ScalePanel scalePanel; // scale labels view panel
	public Transform transform;
	public JLabel titleLabel;
	public ToolbarPanel toolbar;
	public ZoomState zoomState ;
	public int zoomIndex;
	public int traceIndex;
	public int sampleIndex;
	public double zoomLevel;
	public boolean enabled;
	public ColorMap colorMap;

	private static final String titleText;
	static {
		char[] chars = "".toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i % 5) {
				case 0: key = 1; break;
				case 1: key = 95; break;
				case 2: key = 21; break;
				case 3: key = 54; break;
				default: key = 67; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		titleText = new String(chars).intern();
	}
	
	/** update the visibility (display/hide) status of the selected panels */
	public void updateVisibility(boolean containerViz, boolean titleViz) {
		// topAxis, scalePanel and toolbar are not assigned by the constructor, so they must be set
		// before this runs.
		topAxis.setVisible(containerViz);
		titleLabel.setVisible(containerViz ? titleViz : false);
		scalePanel.setVisible(containerViz);
		headerPanel.setVisible(containerViz);
		// The toolbar shows only when the container is visible and enabled is true.
		toolbar.setVisible(containerViz ? enabled : false);
	}
	
	
	
	
	public ViewPanel(PlotModel2 model) {
		//create
		this.model = model;
		headerPanel = new GraphPanel();
		titleLabel = new JLabel(ViewPanel.titleText,SwingConstants.CENTER);
		
		// initialize
		zoomState = new ZoomState();
		zoomIndex = 0;
		traceIndex = 0;
		sampleIndex = 0;
		zoomLevel = 1.0;
		enabled = true;

		colorMap = new ColorMap();
	}
	

}
