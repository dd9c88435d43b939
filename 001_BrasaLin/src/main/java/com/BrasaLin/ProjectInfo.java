/*
 * Holds a project's name, units and description, each starting empty, tied to the ProjectOwner
 * passed to the constructor.
 */
package com.BrasaLin;

public class ProjectInfo
{
	public String name;
	public String units;
	public String description;
	final ProjectOwner	owner;
	protected ProjectInfo ( ProjectOwner owner )
	{
		this.owner = owner;
		this.name = "";
		this.units = "";
		this.description = "";
	}
}
