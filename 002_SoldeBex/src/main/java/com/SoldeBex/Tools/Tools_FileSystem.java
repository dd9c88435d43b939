/*
 * Static helpers over java.io.File and java.nio.file.Files that create, test, copy, delete and
 * search paths. The recursive methods walk listFiles, which gives null for a missing or unreadable
 * folder; each treats that as having no children.
 */
package com.SoldeBex.Tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class Tools_FileSystem
{
	/** parent/name, created when missing. */
	static public String confirmSubDirectoryExists(String parent, String name)
	{
		File directory = new File(parent, name);
		// The result of mkdirs is ignored, so the path is returned even when creation failed.
		directory.mkdirs();
		return directory.getPath();
	}

	static public boolean exists_path(String path)
	{
		// null gives false, and so does a regular file at path.
		return path != null && new File(path).isDirectory();
	}

	static public boolean exists_file(String path)
	{
		return new File(path).isFile();
	}

	static public boolean deleteFile(String path)
	{
		return new File(path).delete();
	}

	/** Deletes path with everything below it. */
	static public void deletePathIfExists(String path)
	{
		File file = new File(path);
		// Children go first because File.delete removes only empty folders; a plain file has no
		// children and is deleted directly. Failed deletions are ignored.
		File[] children = file.listFiles();

		if(children != null)
			for(File child : children)
				deletePathIfExists(child.getPath());

		file.delete();
	}

	static public void copyFile(String source, String target) throws IOException
	{
		// An existing target is replaced; the target's folder must already exist.
		Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Copies sourceParent/name with everything below it to targetParent/name. */
	static public void copySubdirectory(String sourceParent, String targetParent, String name) throws IOException
	{
		File source = new File(sourceParent, name);
		// The target folder is created even when the source is missing or cannot be listed.
		String target = confirmSubDirectoryExists(targetParent, name);
		File[] children = source.listFiles();

		if(children == null)
			return;

		for(File child : children)
			if(child.isDirectory())
				copySubdirectory(source.getPath(), target, child.getName());
			else
				copyFile(child.getPath(), new File(target, child.getName()).getPath());
	}

	/** The names (fullPaths: the paths) of the folders in path. */
	static public ArrayList<String> subdirectories(String path, boolean fullPaths)
	{
		ArrayList<String> names = new ArrayList<String>();
		File[] children = new File(path).listFiles(File::isDirectory);

		if(children != null)
			for(File child : children)
				names.add(fullPaths ? child.getPath() : child.getName());

		return names;
	}

	/** The path of the file called name in directory (recursive: or below it), "" when there is none. */
	static public String findFile(String name, String directory, boolean recursive)
	{
		File[] children = new File(directory).listFiles();

		if(children == null)
			return "";

		// Files in this folder are checked before any subfolder, so a shallow match wins over a
		// deeper one; names are compared case-sensitively, and among subfolders the listFiles
		// order decides.
		for(File child : children)
			if(child.isFile() && child.getName().equals(name))
				return child.getPath();

		if(recursive)
			for(File child : children)
			{
				String found = child.isDirectory() ? findFile(name, child.getPath(), true) : "";

				if(!found.isEmpty())
					return found;
			}

		return "";
	}
}
