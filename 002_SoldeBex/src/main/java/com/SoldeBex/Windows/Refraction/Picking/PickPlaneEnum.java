/*
 * Two constants, Shot and Receiver, with no fields or behaviour.
 */
package com.SoldeBex.Windows.Refraction.Picking;

/** Whether picks are made on shot or on receiver gathers. */
public enum PickPlaneEnum
{
	Shot, Receiver
}
