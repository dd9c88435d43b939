/*
 * Builds the basemap once, at construction. Marker layers come from the shot and receiver tables;
 * the shot grid is loaded from the project folder only when its file exists. The layers go into
 * the view's pipeline, and the computed pipeline ranges set the view bounds. Mouse moves on the
 * canvas are shifted by the canvas margin and passed to a tracker, which calls
 * handleGenericObjectListener to copy the world position into the view and the status label. A
 * failure anywhere in this setup is reported, and the view and label are still added.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The survey basemap: the project's shots (red) and receivers (blue) over the survey grid and the project's shot
 * grid (file GRID_FILE of the project folder), and the world position under the cursor.
 */
public class ShotComponent extends JPanel implements GenericObjectListener.Listener
{
	static public final String GRID_FILE = "shots.grid";

	protected final SurveyView m_view = new SurveyView();
	protected final MarkerLayer m_shots;
	protected final MarkerLayer m_receivers;
	protected final SurveyGridLayer m_surveyGrid = new SurveyGridLayer(10, 10);
	protected final ShotGrid m_shotGrid;
	protected final MouseTracker m_tracker = new MouseTracker();
	protected final JLabel m_position = new JLabel(" ");

	public ShotComponent()
	{
		super(new BorderLayout());
		AppContext app = AppContext.getInstance();
		// Markers are built here from the tables' current rows, shots in red and receivers in
		// blue.
		m_shots = markers(app.shotTable(), Color.RED);
		m_receivers = markers(app.receiverTable(), Color.BLUE);
		m_shotGrid = new ShotGrid(new File(app.projectPath(), GRID_FILE).getPath());

		try
		{
			// A missing file skips the load rather than throwing.
			if(Tools_FileSystem.exists_file(m_shotGrid.filePath))
				m_shotGrid.load();

			m_view.m_transform.setDirection(PlotDirection.Basemap);
			Pipeline layers = m_view.getPipeline();
			layers.addLayer(m_shotGrid, 0);
			layers.addLayer(m_surveyGrid, 1);
			layers.addLayer(m_receivers, 2);
			layers.addLayer(m_shots, 3);
			layers.compute();

			// Bounds change only when both axes have a valid range; with no stations and no grid
			// the view keeps the bounds it had.
			if(layers.xRange().rangeValid() && layers.yRange().rangeValid())
			{
				m_view.bounds.minX = layers.xRange().rangeMin();
				m_view.bounds.maxX = layers.xRange().rangeMax();
				m_view.bounds.minY = layers.yRange().rangeMin();
				m_view.bounds.maxY = layers.yRange().rangeMax();
			}

			m_tracker.addListener(this);
			m_view.m_canvas.addMouseMotionListener(new MouseMotionAdapter()
			{
				@Override
				public void mouseMoved(MouseEvent event)
				{
					// The canvas draws inside a margin, so the point is moved back by it before
					// the tracker turns it into world coordinates.
					event.translatePoint(-m_view.m_canvas.m_margin, -m_view.m_canvas.m_margin);
					m_tracker.onInputEvent(new CanvasEvent(CanvasEventType.MouseMoved, event, m_view.m_transform));
				}
			});
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}

		add(m_view, BorderLayout.CENTER);
		add(m_position, BorderLayout.SOUTH);
	}

	/** A marker of the colour at each station of the table. */
	protected MarkerLayer markers(Table_Abstract table, Color color)
	{
		MarkerLayer layer = new MarkerLayer(table.name());

		for(int row = 0; row < table.row_count(); ++row)
			layer.addMarker(table.getInt(row, 0), color);

		return layer;
	}

	/** The tracker moved: shows the world position under the cursor. */
	@Override
	public void handleGenericObjectListener(Object source, Object data)
	{
		// The position is kept in the view bounds as well as shown with one decimal, e.g. "X
		// 1234.6   Y 98.0".
		m_view.bounds.worldX = m_tracker.worldX;
		m_view.bounds.worldY = m_tracker.worldY;
		m_position.setText(String.format("X %.1f   Y %.1f", m_tracker.worldX, m_tracker.worldY));
	}
}
