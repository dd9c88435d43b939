/*
 * Tests two string splitters: empty fields between or after separators are kept, and the comma
 * splitter drops the spaces around fields when its flag is set.
 */
package com.SoldeBex.Tools;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class ToolsTest
{
	/** The csv import and the column update rest on fields keeping their places. */
	@Test
	void fieldsAreSplitKeepingEmptyOnes()
	{
		assertEquals(List.of("a", "", "b", ""), Tools_Strings.tokenizer_improved("a,,b,", ','));
		assertEquals(List.of("x", "y"), Tools_Strings.tokenizer_comma(" x , y", true));
	}
}
