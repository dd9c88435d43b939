/*
 * Checks Transform's Basemap arithmetic, then draws a MarkerLayer into a 220-pixel image through a
 * DrawContext. Its transform maps 0..100 onto 200 pixels, shifted by a 10-pixel border. The marker
 * test stores two shots in a project and saves and resets it before drawing. It then draws once
 * with pass 1 and once with pass 0.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Map layers drawn into a Canvas through the ResultSink calls, and the Transform they rest on. */
class DrawingTest
{
	@TempDir
	Path home;

	static Transform transform(PlotDirection direction, int width, int height)
	{
		Transform transform = new Transform();
		transform.setSize(width, height);
		transform.setDirection(direction);
		transform.setXRange(0, 100);
		transform.setYRange(0, 100);
		transform.update();
		return transform;
	}

	@Test
	void basemapTakesOneScaleForBothAxesCentredInTheWiderDirection()
	{
		Transform basemap = transform(PlotDirection.Basemap, 400, 200);
		// Scales 4 and 2 give the smaller, 2, on both axes, and the offsets are 100 and 200. So
		// pixel 300 maps to (300 - 100) / 2 = 100, and pixel 150 to (150 - 200) / -2 = 25.
		assertEquals(2, basemap.scaleX(), 1e-9);
		assertEquals(-2, basemap.scaleY(), 1e-9);
		assertEquals(100, basemap.toWorldX(300), 1e-9);
		assertEquals(25, basemap.toWorldY(150), 1e-9);
	}

	@Test
	void markerLayerDrawsChosenShots()
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		AppContext app = AppContext.getInstance();
		app.openProject("map");
		Table_Abstract shots = app.shotTable();
		shots.column_append("id", DataType.Int);
		// the layer's X and Y column names are hidden (""), so both read this column
		int position = shots.column_append("", DataType.Double);
		for(int id = 1; id <= 2; ++id)
		{
			int row = shots.row_increment();
			shots.putInt(row, 0, id);
			shots.putDouble(row, position, 20 * id);
		}
		app.saveProject();
		app.resetProject();

		MarkerLayer layer = new MarkerLayer("");
		layer.addMarker(1, Color.RED);
		layer.addMarker(7, Color.BLUE);
		BufferedImage image = new BufferedImage(220, 220, BufferedImage.TYPE_INT_RGB);
		DrawContext context = new DrawContext();
		context.canvas = new Canvas(10);
		context.transform = transform(PlotDirection.Basemap, 200, 200);
		context.graphics = image.createGraphics();
		context.graphics.setColor(Color.WHITE);
		context.graphics.fillRect(0, 0, 220, 220);
		context.graphics.translate(10, 10);
		// With pass 1 the marker pixel stays white; only the pass 0 draw below paints it.
		context.pass = 1;
		layer.applyValue(context, 0);
		assertEquals(Color.WHITE.getRGB(), image.getRGB(50, 170));

		context.pass = 0;
		layer.applyValue(context, 0);
		// shot 1 at (20,20) -> pixel (40,160) plus the 10-pixel border; shot 2 has no marker, 7 is no shot
		assertEquals(Color.RED.getRGB(), image.getRGB(50, 170));
		// Shot 2 at (40, 40) would land on (80, 120) plus the border; it stays white.
		assertEquals(Color.WHITE.getRGB(), image.getRGB(90, 130));
		assertEquals(Color.BLACK.getRGB(), image.getRGB(50, 170 - 16));
	}
}
