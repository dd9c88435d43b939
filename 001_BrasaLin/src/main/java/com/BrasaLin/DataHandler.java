package com.BrasaLin;

/** What an application module (AppDataOwner) hands its data and commands to. */
public interface DataHandler
{
}
