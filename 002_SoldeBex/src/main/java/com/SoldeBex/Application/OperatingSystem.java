/*
 * Enumerates the operating systems the code tells apart, plus OS_NONE for none.
 */
package com.SoldeBex.Application;

public enum OperatingSystem
{
	OS_NONE, OS_WINDOWS, OS_MAC, OS_LINUX
}
