/*
 * Keeps the header entries as three parallel lists whose common index is the entry's slot, so
 * slots are handed out in order of first addition and never move until clear empties all three
 * together. Lookups scan the lists linearly and compare group and name ignoring case, so addEntry
 * never creates two entries that differ only in case.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;

import java.util.ArrayList;

/** The header entries of an ensemble: (group, name) pairs (matched case-insensitively), each a typed slot of every trace header. */
public class EnsembleHeaderDictionary
{
	protected final ArrayList<String> m_groups = new ArrayList<String>();
	protected final ArrayList<String> m_names = new ArrayList<String>();
	protected final ArrayList<DataType> m_types = new ArrayList<DataType>();

	/** Adds the entry, or returns the slot of the entry that already has this group and name. */
	public int addEntry(String group, String name, DataType type)
	{
		// When the entry exists its slot is returned and its stored type kept, even if type
		// differs.
		int slot = getEntryIndex_ReturnInvalid(group, name);
		if(slot >= 0)
			return slot;

		m_groups.add(group);
		m_names.add(name);
		m_types.add(type);
		// The new entry is last in all three lists, so its slot is size - 1; the fourth entry gets
		// slot 3.
		return m_types.size() - 1;
	}

	public boolean containsEntry(String group, String name)
	{
		return getEntryIndex_ReturnInvalid(group, name) >= 0;
	}

	/** The slot of the entry; throws when there is none. */
	public int getEntryIndex(String group, String name)
	{
		int slot = getEntryIndex_ReturnInvalid(group, name);
		if(slot < 0)
			throw new IllegalArgumentException("no header entry " + group + "/" + name);

		return slot;
	}

	/** The slot of the entry, -1 when there is none. */
	public int getEntryIndex_ReturnInvalid(String group, String name)
	{
		// The first match wins; a null group or name matches nothing, as equalsIgnoreCase returns
		// false for null.
		for(int slot = 0; slot < m_types.size(); ++slot)
			if(m_groups.get(slot).equalsIgnoreCase(group) && m_names.get(slot).equalsIgnoreCase(name))
				return slot;

		return -1;
	}

	/** The groups of the entries, each once, in entry order. */
	public ArrayList<String> getGroups()
	{
		ArrayList<String> groups = new ArrayList<String>();
		for(String group : m_groups)
			if(!groups.contains(group))
				groups.add(group);
		return groups;
	}

	public ArrayList<String> getNames(String group)
	{
		ArrayList<String> names = new ArrayList<String>();
		for(int slot = 0; slot < m_names.size(); ++slot)
			if(m_groups.get(slot).equalsIgnoreCase(group))
				names.add(m_names.get(slot));
		return names;
	}

	public DataType getPreferredType(String group, String name)
	{
		// Throws IllegalArgumentException through getEntryIndex when the entry is missing.
		return m_types.get(getEntryIndex(group, name));
	}

	DataType type(int slot)
	{
		return m_types.get(slot);
	}

	void clear()
	{
		m_groups.clear();
		m_names.clear();
		m_types.clear();
	}
}
