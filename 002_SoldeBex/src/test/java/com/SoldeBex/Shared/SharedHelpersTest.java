/*
 * Tests the int range's growth and its empty state, a list of double intervals whose ends are
 * inclusive, and the listener list's handling of duplicate and null listeners.
 */
package com.SoldeBex.Shared;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SharedHelpersTest
{
	@Test
	void intRangeExpandsFromItsFirstValueAndThrowsWhileEmpty() throws Exception
	{
		Range_Int range = new Range_Int();
		assertThrows(Exception.class, range::range);
		assertFalse(range.insideRange(0));
		range.expandRange(new int[] { 5, 9, 7 });
		assertEquals(5, range.rangeMin());
		assertEquals(9, range.rangeMax());
		Range_Int other = new Range_Int();
		other.expandRange(-2);
		range.expandRange(other);
		// A minimum of -2 and a maximum of 9 give a range of 9 - (-2) = 11.
		assertEquals(11, range.range());
		assertTrue(range.insideRange(0));
	}

	@Test
	void doubleRangeListHoldsSeveralIntervals()
	{
		Range_Double_List list = new Range_Double_List();
		list.add(1.0, 2.0);
		list.add(5.0, 6.0);
		assertTrue(list.insideList(1.5));
		assertTrue(list.insideList(6.0));
		assertFalse(list.insideList(3.0));
		// Index 2 is past the two intervals and gives null rather than throwing.
		assertNull(list.get(2));
	}

	@Test
	void listenersAreNotifiedOnceAndCollectedOnesDropped()
	{
		GenericObjectListener source = new GenericObjectListener();
		List<Object> heard = new ArrayList<Object>();
		GenericObjectListener.Listener listener = (type, sender) -> heard.add(type);
		source.addListener(listener);
		// Registering the same listener twice plus a null one must still produce exactly one call.
		source.addListener(listener);
		source.addListener(null);
		source.broadcast("changed", this);
		assertEquals(List.of("changed"), heard);
	}
}
