/*
 * Runs as a ParameterizedItem. AppContext.archiveProject sets folder and archive; validate then
 * lists every file and streams each one into its own zip entry, reporting progress after each
 * file.
 */
package com.BrasaLin;


import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Archives a folder: every file below it goes into the zip file archive, under its path inside the folder. */
public class ArchiveTask extends ParameterizedItem
{
	static public final String SUFFIX = ".zip";

	public String folder = "";
	public String archive = "";

	public ArchiveTask()
	{
		name = "Archive project";
	}

	@Override
	public boolean validate(ProgressListener listener)
	{
		try
		{
			Path root = Paths.get(folder);
			List<Path> files;

			try(Stream<Path> walk = Files.walk(root))
			{
				// The files are listed first so the total is known for progress. Directories are
				// skipped, so only files get entries.
				files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
			}

			try(ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive)))
			{
				for(int a = 0; a < files.size(); ++a)
				{
					// Backslashes become '/' so entry names use zip's separator even on Windows.
					zip.putNextEntry(new ZipEntry(root.relativize(files.get(a)).toString().replace('\\', '/')));
					Files.copy(files.get(a), zip);
					zip.closeEntry();
					// With 4 files, progress reads 25, 50, 75 and 100. An empty folder gives an
					// empty archive and still returns true.
					listener.setProgress(100.0 * (a + 1) / files.size());
				}
			}
			return true;
		}
		catch(Exception exception)
		{
			// An I/O error ends the task through failed; a partly written zip file may remain.
			return failed(exception);
		}
	}
}
