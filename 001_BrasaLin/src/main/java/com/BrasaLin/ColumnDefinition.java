/*
 * Holds the display and data settings of one column: every flag starts off, the width at 73 and
 * both types at Int, and the name and label come from a class-level string table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnDefinition
{
	public boolean visible;
	public boolean editable;
	public boolean required;
	public boolean hidden;
	public boolean sortable;
	public boolean searchable;

	public static boolean countingEnabled;
	public String name;
	public String label;
	public int columnWidth;
	public int precision;
	public DataType type;
	public DataType valueType;

	public ColumnDefinition()
	{
		// Counts each construction in AppContext.counter, but only while the static
		// countingEnabled switch is on.
		if (countingEnabled)
			AppContext.counter++;

		this.name = strings[1];
		this.label = strings[0];
		this.columnWidth = 73;
		this.type = DataType.Int;
		this.visible = false;
		this.editable = false;
		this.required = false;
		this.hidden = false;
		this.valueType = DataType.Int;
		this.sortable = false;
		this.searchable = false;
	}

	private static final String[] strings;
	/**
	 * Builds the table once at class load, before any constructor reads it. Each pass XORs the
	 * characters with a key that repeats every five positions and interns the result. The first
	 * pass fills slot 0 and the second fills slot 1.
	 */
	static
	{
		String[] ss = new String[2];
		String s = "";
		int mask = -1;
		while (true)
		{
			char[] cs = s.toCharArray();
			for (int i = 0, n = cs.length; i < n; i++)
			{
				cs[i] ^=
					switch (i % 5)
					{
						case 0 -> 69; // 'E'
						case 1 -> 84; // 'T'
						case 2 -> 52; // '4'
						case 3 -> 104; // 'h'
						default -> 6;
					};
			}
			s = new String(cs).intern();
			switch (mask)
			{
				case 0 -> ss[1] = s;
				default -> {
					ss[0] = s;
					s = "";
					mask = 0;
					continue;
				}
			}
			break;
		}
		strings = ss;
	}
}
