/*
 * Three-field dialog prefilled with DatumStatic, 2000 and 0 and shown by its own constructor. The
 * getters therefore read what the user left once construction returns.
 */
package com.BrasaLin;

/**
 * The datum-statics settings, asked for when made (modal): the output column, the replacement velocity (m/s) and the
 * datum elevation the layers are stripped to.
 */
public class ProcessSettings extends ParameterDialog
{
	public ProcessSettings()
	{
		super(null, "Datum statics", "Output column", "Replacement velocity", "Datum elevation");
		setFieldText(0, "DatumStatic");
		setFieldText(1, "2000");
		setFieldText(2, "0");
		showDialog();
	}

	public String outputColumn()
	{
		// Trimmed only; an empty name is returned as is.
		return m_fields.get(0).getText().trim();
	}

	/** The replacement velocity. */
	public double replacementVelocity()
	{
		return readValue(1, 2000.0, 100.0, 100000.0);
	}

	public double layerStrippingElevation()
	{
		return readValue(2, 0.0, -100000.0, 100000.0);
	}
}
