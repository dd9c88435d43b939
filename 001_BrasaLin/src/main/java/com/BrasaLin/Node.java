/*
 * An enum with a single constant, Root.
 */
package com.BrasaLin;

/** Where an entry sits in a Host's list. */
public enum Node
{
	Root
}
