/*
 * Tests table storage in three cases: a memory table's binary save and load, a trace table filled
 * in batches and kept across disk sections, and adding columns only into spare room. Files go to a
 * JUnit temporary folder that is removed after each test.
 */
package com.SoldeBex.Data;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.TraceTable.TraceTable;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TablesTest
{
	@TempDir
	File dir;

	/** A project's tables are saved and reopened so: Short columns and empty text cells stay as they were. */
	@Test
	void binaryFileKeepsShortColumnsAndEmptyText() throws Exception
	{
		Table_Memory table = new Table_Memory();
		table.setName("shot");
		int id = table.column_append("ID", DataType.Short);
		int label = table.column_append("Label", DataType.Text);
		for(int a = 0; a < 2; ++a)
			table.putInt(table.row_increment(), id, 100 + a);
		table.putString(1, label, "s1");
		String path = new File(dir, "shot.bin").getPath();
		table.saveBinary(path);

		Table_Memory read = new Table_Memory();
		read.loadBinary(path);
		assertEquals("shot", read.name());
		assertEquals(DataType.Short, read.column_type(id));
		assertEquals(101, read.getInt(1, id));
		assertNull(read.getString(0, label));
		assertEquals("s1", read.getString(1, label));
	}

	@Test
	void traceTableRoundTripsAcrossSections() throws Exception
	{
		Table_Memory batch = new Table_Memory();
		int shot = batch.column_append("Shot", DataType.Int);
		int time = batch.column_append("Time", DataType.Float);
		// rows of about 2 MB put 8 rows in a section, so 10 rows need two
		TraceTable table = new TraceTable(dir.getPath(), "traces", batch, 1 << 19);
		for(int a = 0; a < 10; ++a)
		{
			int row = batch.row_increment();
			batch.putInt(row, shot, a);
			batch.putFloat(row, time, a + 0.5f);
			// At 4 rows the batch is appended and then cleared, so the 10 rows arrive as 4, then
			// 4, then the last 2 appended after the loop.
			if(batch.row_count() == 4)
			{
				table.appendTable(batch);
				batch.row_clear(false);
			}
		}
		table.appendTable(batch);
		table.finishedAppending(null);
		// Row 1 lies in the first 8-row section and row 9 in the second, so edits in both sections
		// must survive reopening.
		table.putFloat(1, time, -1f);
		table.putFloat(9, time, -9f);
		table.saveCurrentSection();
		// A column added after the rows exist reads back 0 wherever nothing was put, as the check
		// on row 4 shows.
		int pick = table.column_append("Pick", DataType.Float);
		table.putFloat(3, pick, 7f);
		table.saveCurrentSection();

		TraceTable read = new TraceTable(dir.getPath(), "traces");
		assertEquals(10, read.rowCount());
		assertEquals(List.of("Shot", "Time", "Pick"), read.columns());
		assertEquals(8, read.getInt(8, shot));
		assertEquals(-1f, read.getFloat(1, time));
		assertEquals(-9f, read.getFloat(9, time));
		assertEquals("2.5", read.getString(2, time));
		assertEquals(7f, read.getFloat(3, pick));
		assertEquals(0f, read.getFloat(4, pick));
	}

	@Test
	void columnsAreAddedOnlyInTheSpareRoom() throws Exception
	{
		Table_Memory template = new Table_Memory();
		template.column_append("Shot", DataType.Int);
		TraceTable table = new TraceTable(dir.getPath(), "t", template, 2);
		table.addRows(3);
		// Before any extra column a Double still fits the spare room; one added Float column takes
		// enough of it that a Double no longer fits, so appending one throws.
		assertFalse(table.needToExpandTableMemory(DataType.Double));
		table.column_append("A", DataType.Float);
		assertTrue(table.needToExpandTableMemory(DataType.Double));
		assertThrows(IllegalStateException.class, () -> table.column_append("B", DataType.Double));
		assertEquals(0, table.getInt(2, 1));
	}
}
