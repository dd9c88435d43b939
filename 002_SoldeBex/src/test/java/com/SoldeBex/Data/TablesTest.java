package com.SoldeBex.Data;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.Messenger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TablesTest
{
	@TempDir
	File dir;

	@Test
	void columnsKeepTheirType()
	{
		Table_Memory table = new Table_Memory();
		int i = table.column_append("i", DataType.Int);
		int f = table.column_append("f", DataType.Float);
		int row = table.row_increment();
		table.putDouble(row, i, 2.75);
		table.putDouble(row, f, 2.75);
		assertEquals(2.0, table.getDouble(row, i));
		assertEquals("2.75", table.getString(row, f));
	}

	@Test
	void appendingAnExistingNameReturnsThatColumn()
	{
		Table_Memory table = new Table_Memory();
		int first = table.column_append("ID", DataType.Int);
		table.column_append("X", DataType.Double);
		assertEquals(first, table.column_append("id", DataType.Float));
		assertEquals(2, table.column_count());
		assertEquals(DataType.Int, table.column_type(first));
	}

	@Test
	void putStringParsesIntoTheColumnType()
	{
		Table_Memory table = new Table_Memory();
		int i = table.column_append("i", DataType.Int);
		int d = table.column_append("d", DataType.Double);
		int row = table.row_increment();
		table.putString(row, i, " 42");
		table.putString(row, d, "1.5e3");
		assertEquals(42, table.getInt(row, i));
		assertEquals(1500.0, table.getDouble(row, d));
		assertThrows(NumberFormatException.class, () -> table.putString(row, i, "4.2"));
	}

	@Test
	void binaryFileReadsBack() throws Exception
	{
		Table_Memory table = new Table_Memory();
		table.setName("shot");
		int id = table.column_append("ID", DataType.Short);
		int x = table.column_append("X", DataType.Double);
		int label = table.column_append("Label", DataType.Text);
		for(int a = 0; a < 3; ++a)
		{
			int row = table.row_increment();
			table.putInt(row, id, 100 + a);
			table.putDouble(row, x, a * 0.5);
			if(a != 1)
				table.putString(row, label, "s" + a);
		}
		String path = new File(dir, "shot.bin").getPath();
		table.saveBinary(path);

		Table_Memory read = new Table_Memory();
		read.loadBinary(path);
		assertEquals("shot", read.name());
		assertEquals(3, read.row_count());
		assertEquals(DataType.Short, read.column_type(read.column_indexOfColumn("ID")));
		assertEquals(2, read.createMapID().get(102));
		assertEquals(1.0, read.getDouble(2, x));
		assertNull(read.getString(1, label));
		assertEquals("s2", read.getString(2, label));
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
			if(batch.row_count() == 4)
			{
				table.appendTable(batch);
				batch.row_clear(false);
			}
		}
		table.appendTable(batch);
		table.finishedAppending(null);
		table.putFloat(1, time, -1f);
		table.putFloat(9, time, -9f);
		table.saveCurrentSection();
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
		assertFalse(table.needToExpandTableMemory(DataType.Double));
		table.column_append("A", DataType.Float);
		assertTrue(table.needToExpandTableMemory(DataType.Double));
		assertThrows(IllegalStateException.class, () -> table.column_append("B", DataType.Double));
		assertEquals(0, table.getInt(2, 1));
	}

	@Test
	void traceTablePopulatesAMemoryTable() throws Exception
	{
		Table_Memory template = new Table_Memory();
		template.column_append("Shot", DataType.Int);
		TraceTable table = new TraceTable(dir.getPath(), "t", template, 0);
		table.addRows(5);
		for(int a = 0; a < 5; ++a)
			table.putInt(a, 0, 10 * a);
		Table_Memory chunk = new Table_Memory();
		table.populateTable(chunk, 3, 4);
		assertEquals(2, chunk.row_count());
		assertEquals(40, chunk.getInt(1, chunk.column_indexOfColumn("Shot")));
	}

	@Test
	void integersMapTakesTheValueFirst()
	{
		HashMap_Integers<String> map = new HashMap_Integers<String>();
		map.put("a", 1, 2, 3);
		map.put("b", 1, 2);
		map.put("c", 1, 2, 3);
		assertEquals("c", map.get(1, 2, 3));
		assertEquals("b", map.get(1, 2));
		assertFalse(map.containsKey(3, 2, 1));
		assertEquals(List.of("c", "b"), map.getValues());
	}

	@Test
	void messengerTellsEveryListener()
	{
		List<Messenger.Message> heard = new ArrayList<Messenger.Message>();
		Messenger.Listener listener = (message, source, data) -> heard.add(message);
		Messenger.singleton().addListener(listener);
		Messenger.singleton().addListener(listener);
		Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
		assertEquals(List.of(Messenger.Message.TraceTableReloaded), heard);
	}
}
