package com.BrasaLin;

import com.SoldeBex.Data.DataType;

import java.util.ArrayList;

/** The header fields of an ensemble, each with its index and type. */
public class EnsembleModel
{
	public ArrayList<FieldInfo> fields = new ArrayList<FieldInfo>();

	public FieldInfo addField(String name, DataType type)
	{
		FieldInfo field = new FieldInfo(this);
		field.name = name;
		field.index = fields.size();
		field.type = type;
		fields.add(field);
		return field;
	}
}
