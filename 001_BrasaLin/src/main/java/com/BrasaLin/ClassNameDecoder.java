/*
 * Normalises slashes and the .class suffix, then prefixes Task's package to unqualified names.
 */
package com.BrasaLin;

/** Turns a task class name given on the command line (path form or without package) into a class name. */
public class ClassNameDecoder
{
	static public String decode(String name)
	{
		name = name.replace('/', '.');

		if(name.endsWith(".class"))
			name = name.substring(0, name.length() - 6);

		// For example, "a/b/C.class" gives "a.b.C".
		return name.indexOf('.') < 0 ? Task.class.getPackage().getName() + "." + name : name;
	}
}
