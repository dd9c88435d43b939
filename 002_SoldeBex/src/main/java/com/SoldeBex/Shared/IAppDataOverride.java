package com.SoldeBex.Shared;

/** Handed to an application module when it builds its SharedApplicationData. */
public interface IAppDataOverride
{
}
