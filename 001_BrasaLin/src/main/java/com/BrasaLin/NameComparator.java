package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

/**
 * Compares two items by item name. 
 */
public class NameComparator implements Comparator<NamedItem> {
	/**
	 * compare two Name objects by their text name.
	 * @param first NamedItem or any derived object.
	 * @param second NamedItem or any derived object.
	 */
	@Override
	public int compare(NamedItem first, NamedItem second) {
		try{
			return first.name.compareTo(second.name);
		}
		catch(Exception e){ExceptionMonitor.add(e); return 0;}
	}
}
