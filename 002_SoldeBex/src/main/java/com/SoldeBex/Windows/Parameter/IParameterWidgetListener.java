/*
 * A single callback that receives the source object of the change.
 */
package com.SoldeBex.Windows.Parameter;

/** Told when a worker's parameter widget changed. */
public interface IParameterWidgetListener
{
	void handleParameterWidgetChanged(Object source);
}
