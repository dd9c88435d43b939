package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

/** 
 * Information about a seismic data file.
 */
public class SeismicFileInfo
{
	/** 
	 * Name of this file's survey.
	 */
	public String surveyName;
	
	/** 
	 * Full path to this file.
	 */
	public String filePath;
	
	/** 
	 * Text describing the file format.
	 */
	public String fileType;
	
	/** 
	 * Integer identifying each file in this list.
	 */
	public int sequence;
	
	public ISeismicFile file;
}
