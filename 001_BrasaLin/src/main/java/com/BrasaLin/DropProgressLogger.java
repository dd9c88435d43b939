/*
 * When constructed, prints one line with the current epoch time in milliseconds and keeps its
 * menu.
 */
package com.BrasaLin;

/** Tells on the console when the MongoDB export starts dropping a database. */
class DropProgressLogger
{
	final MongoExportMenu owner;

	DropProgressLogger(MongoExportMenu menu)
	{
		owner = menu;
		System.out.println("Dropping the database at " + System.currentTimeMillis() + " ms");
	}
}
