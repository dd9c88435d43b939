/*
 * Exercises the plotting, map and panel classes of a freshly opened project p: navigator tabs, tab
 * close buttons, geometry conflict trees, query comparison, trace statistics, the plot pipeline,
 * the shot grid and the line drawing tool. Each test opens the project under a JUnit temporary
 * home and closes it afterwards. Small binary tables are written where the navigator lists items
 * of a type, navigator groups are picked through their tree model, and a depth-first search
 * locates components inside built panels.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plots, map layers and the panels on a temporary project "p". Hidden names are all "". */
class PlotsTest
{
	@TempDir
	Path home;

	AppContext app;

	@BeforeEach
	void openProject()
	{
		// Set before getInstance and openProject so the project is created inside this test's
		// temporary home.
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		app = AppContext.getInstance();
		app.openProject("p");
	}

	@AfterEach
	void close()
	{
		// AppContext is a singleton, so closing here keeps project p from carrying over into the
		// next test.
		app.closeProject();
	}

	/** A table of rows (x, y) saved where the navigator finds items of the type. */
	File item(String type, String name) throws Exception
	{
		// One Double column x with rows 0, 1 and 2, so an opened item shows three rows.
		Table_Memory table = new Table_Memory();
		table.column_append("x", DataType.Double);
		for(int row = 0; row < 3; ++row)
			table.putDouble(table.row_increment(), 0, row);
		File folder = new File(app.projectPath(), type);
		folder.mkdirs();
		// The file is named after the item and sits in a folder named after the type under the
		// project path; the folder is returned.
		table.saveBinary(new File(folder, name).getPath());
		return folder;
	}

	/** Selects the first item of the group. */
	static void select(JTree tree, int group)
	{
		Object root = tree.getModel().getRoot();
		Object node = tree.getModel().getChild(root, group);
		// The path is root, then the group node, then the first child of that group; setting it
		// fires the tree's selection listeners just as a user click would.
		tree.setSelectionPath(new TreePath(new Object[] {root, node, tree.getModel().getChild(node, 0)}));
	}

	static <T> T find(java.awt.Container parent, Class<T> type)
	{
		// Searches children in order, depth first, and the first match wins; a nested match is
		// searched once to test for it and again to return it.
		for(java.awt.Component child : parent.getComponents())
		{
			if(type.isInstance(child))
				return type.cast(child);
			if(child instanceof java.awt.Container && find((java.awt.Container)child, type) != null)
				return find((java.awt.Container)child, type);
		}
		return null;
	}

	@Test
	void navigatorOpensOnlyOneTabUnderTheHiddenTitle() throws Exception
	{
		// One pattern item and one SPS item, which become navigator groups 0 and 1.
		item(Pecos.Pattern, "p1");
		item(Pecos.SPS, "s1");
		TabSplitPane pane = new TabSplitPane();
		JTree tree = (JTree)((JScrollPane)pane.navigator.getComponent(0)).getViewport().getView();

		select(tree, 0);
		assertEquals(1, pane.tabs.getTabCount());
		ShotPanel shots = (ShotPanel)pane.tabs.getComponentAt(0);
		// Both the panel's own table and the displayed JTable hold the three rows that item wrote.
		assertEquals(3, shots.m_rows.get(0).table.row_count());
		assertEquals(3, shots.m_rows.get(0).state.getTable().getRowCount());

		// the SPS item's title is format("", ...) = "" too, so the pattern tab is selected again
		select(tree, 1);
		assertEquals(Pecos.SPS, pane.navigator.type);
		assertEquals(1, pane.tabs.getTabCount());
	}

	@Test
	void closeButtonRemovesItsTab()
	{
		javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();
		tabs.addTab("a", new JLabel());
		TabbedPaneHeader header = new TabbedPaneHeader(tabs);
		tabs.setTabComponentAt(0, header);
		// In the header, component 0 is the title label and component 1 is the close button.
		assertEquals("a", ((JLabel)header.getComponent(0)).getText());

		((TabCloseButton)header.getComponent(1)).doClick();
		assertEquals(0, tabs.getTabCount());
	}

	@Test
	void geometryConflictsShowAsTreeTab()
	{
		TableParserConflict conflict = new TableParserConflict();
		conflict.addConflict("elev", 1.0, 2.0, 0, 0);
		// Registers one conflict on column elev, 1.0 against 2.0, under the value 5.
		app.primaryConflicts().put(conflict, 5);

		// the empty table name matches the hidden shot-table name, so the geometry tab is added
		GeometryItem item = new GeometryItem();
		// The item has four tabs, with the conflict tab at index 1, and its tree shows the single
		// conflict.
		assertEquals(4, item.getTabCount());
		JTree tree = find((java.awt.Container)item.getComponentAt(1), JTree.class);
		assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot()));
	}

	@Test
	void queryCompareFailsOnTheHiddenQuery() throws Exception
	{
		// Table a, with columns xa and ya, gives the group selector columns to list.
		app.getDataSource().execute("CREATE TABLE a (xa REAL, ya REAL)");
		QueryComparePanel panel = new QueryComparePanel();
		assertEquals(3, panel.plotView.getComponentCount());
		// the hidden table name "" matches every table of the database
		ArrayList<String> items = new ArrayList<String>();
		for(int a = 0; a < panel.groupSelector.getItemCount(); ++a)
			items.add(panel.groupSelector.getItemAt(a));
		assertTrue(items.containsAll(java.util.List.of("xa", "ya")));

		// Compared by count, because the run records its failure in ExceptionMonitor instead of
		// throwing.
		int errors = ExceptionMonitor.exceptions().size();
		panel.runButton.doClick();
		// the query's SQL is hidden (""), so the first row's red query fails
		assertTrue(ExceptionMonitor.exceptions().size() > errors);
	}

	@Test
	void pageStatisticsShowHistogramOfTraceColumn() throws Exception
	{
		Table_Memory table = new Table_Memory();
		table.column_append("offset", DataType.Int);
		// Six offsets from -30 to 30 go into 10 bins of width 6: -30 falls in bin 0, -10 in bin 3
		// (20/6), 0 in bin 5, 10 in bin 6, 20 in bin 8, and the maximum 30 in bin 9.
		for(int value : new int[] {-30, -10, 0, 10, 20, 30})
			table.putInt(table.row_increment(), 0, value);
		String directory = new File(app.projectPath(), TraceDataset.FOLDER).getPath();
		new File(directory).mkdirs();
		TraceTable traces = new TraceTable(directory, TraceDataset.NAME, table, 8);
		traces.appendTable(table);
		traces.finishedAppending(null);
		app.afterTraceImport();

		PageSelectionWidget widget = new PageSelectionWidget();
		DataSeries stats = widget.rows.get(0).stats.model;
		// In the folded assertion below, absolute values fill bins of width 3 over 0..30: 0 in bin
		// 0, both 10s in bin 3, 20 in bin 6 and both 30s in bin 9.
		assertArrayEquals(new int[] {1, 0, 0, 1, 0, 1, 1, 0, 1, 1}, stats.counts);

		// folded: absolute values 0..30 in 10 bins
		assertArrayEquals(new int[] {1, 0, 0, 2, 0, 0, 1, 0, 0, 2}, app.getDataModel().getStats("offset", 1, true).counts);
		// A column the table does not have yields null rather than an empty histogram.
		assertNull(app.getDataModel().getStats("none", 1, false));

		ArrayList<Object> heard = new ArrayList<Object>();
		Messenger.Listener listener = (message, source, data) -> heard.add(data);
		// The listener records the data of every broadcast, so the first entry after the click is
		// row 1's ApplyRequest.
		Messenger.singleton().addListener(listener);
		widget.rows.get(1).applyButton.doClick();
		assertEquals(20f, ((ApplyRequest)heard.get(0)).value);
		assertEquals("offset", ((ApplyRequest)heard.get(0)).selection);
	}

	@Test
	void plotPanelFitsAndDrawsItsLayers() throws Exception
	{
		PlotPanel plot = new PlotPanel(100, 100);
		DataHolder data = new DataHolder();
		// X spans 0..100 and Y spans 0..50; fitting adds 1% of 100 to X, giving -1, and 2% of 50
		// to Y, so Y ends at 51.
		data.x = new double[] {0, 100};
		data.y = new double[] {0, 50};
		plot.pipeline.addLayer(data, 0);
		plot.refresh();

		// 1% spare in X, 2% in Y, time direction (Y down)
		assertEquals(-1, plot.pipeline.xRange().rangeMin(), 1e-9);
		assertEquals(51, plot.transform.toWorldY(300), 1e-9);
		// More than 250 non-white pixels shows that the layer really reached the canvas image.
		int drawn = 0;
		for(int x = 0; x < plot.canvas.m_image.getWidth(); ++x)
			for(int y = 0; y < plot.canvas.m_image.getHeight(); ++y)
				drawn += plot.canvas.m_image.getRGB(x, y) != Color.WHITE.getRGB() ? 1 : 0;
		assertTrue(drawn > 250);
	}

	@Test
	void renderDrawsPassesInOrder()
	{
		ArrayList<String> calls = new ArrayList<String>();
		Pipeline pipeline = new Pipeline(new Transform(), new Canvas(0));
		// Both layers only log their pass and order index; order 5 is added before -1 to show that
		// render sorts by order, not by insertion.
		pipeline.addLayer(new ColorMap()
		{
			@Override
			public void applyValue(DrawContext context, int index)
			{
				calls.add(context.pass + ":" + index);
			}
		}, 5);
		pipeline.addLayer(new DataHolder()
		{
			@Override
			public void applyValue(DrawContext context, int index)
			{
				calls.add(context.pass + ":" + index);
			}
		}, -1);

		pipeline.render();
		// Every layer runs in pass 0 before any layer runs in pass 1, and within a pass the lower
		// order comes first.
		assertEquals(java.util.List.of("0:-1", "0:5", "1:-1", "1:5"), calls);
	}

	@Test
	void shotGridShowsNearestNodeAsEnsembleButCannotSave() throws Exception
	{
		Table_Abstract shots = app.shotTable();
		// the grid's X and Y column names are hidden (""), so both read this column
		int position = shots.column_append("", DataType.Double);
		// Two shots, one at 0 and one at 100, in the single position column.
		shots.putDouble(shots.row_increment(), position, 0);
		shots.putDouble(shots.row_increment(), position, 100);
		ShotGrid grid = new ShotGrid(new File(app.projectPath(), "grid.bin").getPath());
		// buildGrid(50, 30) over this span yields four nodes.
		grid.buildGrid(50, 30);
		assertEquals(4, grid.pointCount());

		grid.writeValues(20, 20, 1, 2, 1f, 2f);
		grid.writeValues(30, 30, 3, 4, 3f, 4f);
		grid.writeValues(90, 90, 5, 6, 5f, 6f);
		grid.recalculate();

		ArrayList<Object> heard = new ArrayList<Object>();
		Messenger.Listener listener = (message, source, data) -> heard.add(source);
		Messenger.singleton().addListener(listener);
		Ensemble ensemble = new Ensemble();
		// The node chosen for (0, 0) has X 25 and collects two of the three written traces.
		assertTrue(grid.populateEnsemble(ensemble, 0, 0));
		assertEquals(25, grid.bestX, 1e-9);
		assertEquals(2, ensemble.traceCount());
		// populateEnsemble broadcasts the filled ensemble as the message source.
		assertSame(ensemble, heard.get(0));

		// the file mode is hidden (""), so RandomAccessFile refuses it
		grid.save();
		// save returns without throwing and leaves no file behind.
		assertFalse(new File(app.projectPath(), "grid.bin").exists());
	}

	@Test
	void lineToolFollowsDragInWorldCoordinates()
	{
		Transform view = DrawingTest.transform(PlotDirection.Normal, 100, 100);
		javax.swing.JPanel source = new javax.swing.JPanel();
		LineDrawTool tool = new LineDrawTool();
		ArrayList<Object> heard = new ArrayList<Object>();
		tool.addListener((sender, value) -> heard.add(sender));

		// The press is at pixel (10, 10), the drag goes to (50, 20) and the release is at (60,
		// 30), all through a Normal 100 by 100 transform.
		tool.onInputEvent(new CanvasEvent(CanvasEventType.MousePressed, new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1), view));
		tool.onInputEvent(new CanvasEvent(CanvasEventType.MouseDragged, new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, 0, 50, 20, 1, false, MouseEvent.NOBUTTON), view));
		assertTrue(tool.interacting);
		tool.onInputEvent(new CanvasEvent(CanvasEventType.MouseReleased, new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0, 0, 60, 30, 1, false, MouseEvent.BUTTON1), view));

		// The gesture produces two notifications, and the end point is the release in world units:
		// x 60 stays 60, and pixel y 30 becomes 70, that is 100 - 30.
		assertEquals(2, heard.size());
		assertTrue(tool.released);
		assertEquals(60, tool.endX, 1e-9);
		assertEquals(70, tool.endY, 1e-9);
	}
}
