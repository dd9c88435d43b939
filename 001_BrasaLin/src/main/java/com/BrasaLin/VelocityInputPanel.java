/*
 * Lets the user enter a velocity, then fills a fresh survey grid from the given model and shows it
 * on a chart. The mode chosen at construction decides whether each grid node gets the model's
 * velocity or its time at that velocity. The run button is wired back to this panel, so
 * actionPerformed does the fill and rebuilds the chart's layers. The fill stops early when
 * ActionFlags.pending turns non-zero.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityInputPanel extends LinearLayoutWidget implements ActionListener
{
	protected Flags2 model;
	protected VelocityMode mode;

	protected Chart viewer;
	protected JTextField velocityField;
	protected JButton runButton;

	public VelocityInputPanel(Flags2 model, VelocityMode mode)
	{
		super(LinearLayoutWidget.Direction.Vertical, 0, null);

		// These defaults are replaced by the constructor arguments at the start of the try block.
		this.model = new Flags2();
		this.mode = VelocityMode.Velocity;

		this.viewer = new Chart(false);
		this.velocityField = new JTextField(labels[1]);

		try
		{
			this.model = model;
			this.mode = mode;

			LinearLayoutWidget panel = this.createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);

			panel.addComponent(new JLabel(labels[0]), 0);
			this.velocityField.setMinimumSize(new Dimension(200, 20));
			this.velocityField.setPreferredSize(new Dimension(200, 20));
			panel.addComponent(this.velocityField, 0);
			this.runButton = panel.createButton(labels[2], this, 0);
			panel.addStretch(10);

			this.addComponent(this.viewer, 10);

			// The chart starts with no layers until the first run.
			this.viewer.getPipeline().clearLayers();
		}
		catch(Exception exp)
		{
			ExceptionMonitor.add(exp);
		}
	}

	protected DataSource getSettings()
	{
		try
		{
			return AppContext.getInstance().getDataSource();
		}
		catch(Exception exp)
		{
			ExceptionMonitor.add(exp);
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		try
		{
			double velocity = Tools_Widget.extractDouble(this.velocityField, 1000.0, 1.0, 30000.0);

			SurveyGrid grid = AppContext.getInstance().newSurveyGrid();

			float[][] array = grid.values();

			for (int r = 0; r < grid.numInline(); r++)
			{
				// A pending flag seen before a row returns at once, leaving the chart as it was.
				// Seen inside a row, it only ends that row, and the next row's check then returns
				// if the flag is still set.
				if (ActionFlags.pending != 0) return;

				for (int c = 0; c < grid.numCrossline(); c++)
				{
					double x = grid.coordX(r, c);
					double y = grid.coordY(r, c);

					if (ActionFlags.pending != 0)	break;

					// Coordinates are taken at each (row, column) node, and the velocity is
					// narrowed to float for the model.
					if (this.mode == VelocityMode.Velocity)
					{
						array[r][c] = this.model.getVelocity(x, y, (float)velocity);
					}
					else
					{						
						array[r][c] = this.model.getTime(x, y, (float)velocity, true);
					}
				}
			}

			// Layers are rebuilt from scratch on each run: the grid first, then the two marker
			// layers, before switching to the basemap view and refreshing.
			this.viewer.getPipeline().clearLayers();
			this.viewer.getPipeline().addGrid(grid, -9999);
			this.viewer.getPipeline().addLayer(MarkerLayer.of(labels[4]), -9999);
			this.viewer.getPipeline().addLayer(MarkerLayer.of(labels[3]), -9999);
			this.viewer.getPipeline().getTransform().setDirection(PlotDirection.Basemap);

			this.viewer.getPipeline().refresh();
		}
		catch(Exception exp)
		{
			ExceptionMonitor.add(exp);
		}
	}
	
	private static final String[] labels;

	// Decodes the string table with a repeating five-value XOR key
	static
	{
		String[] encoded = new String[]
		{
			"", "", "", "", ""
		};

		labels = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();

			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;

				switch (pos % 5)
				{
					case 0: key = 79; break;
					case 1: key = 67; break;
					case 2: key = 66; break;
					case 3: key = 40; break;
					default: key = 108; break;
				}

				chars[pos] = (char)(chars[pos] ^ key);
			}

			labels[index] = new String(chars).intern();
		}
	}
}
