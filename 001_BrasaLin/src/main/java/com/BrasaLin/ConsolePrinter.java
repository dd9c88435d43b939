/*
 * Prints each string handed to it as a MongoDB Block callback on standard output, one line each.
 */
package com.BrasaLin;

import com.mongodb.Block;

class ConsolePrinter implements Block<String> {
	final MongoExportMenu owner;

	ConsolePrinter(MongoExportMenu menu) {
		this.owner = menu;
	}

	@Override
	public void apply(final String document) {
		System.out.println(document);
	}
}
