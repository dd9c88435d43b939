/*
 * An event object that carries only its source.
 */
package com.BrasaLin;

import java.util.EventObject;

/** Tells a Processor that its source changed. */
public class ChangeEvent extends EventObject
{
	public ChangeEvent(Object source)
	{
		super(source);
	}
}
