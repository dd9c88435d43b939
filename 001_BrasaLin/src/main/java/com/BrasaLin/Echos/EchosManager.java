package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.EchosInstallation;
import com.BrasaLin.LicenseRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**************************************************************************
 * File: EchosManager.java
 * 
 * Description:
 *    This class holds the XtParadigmEnvironment instance 
 * and provides helper methods for loading the native 
 * library and for reading surveys and their line 
 * information.
 *            
 *
 **************************************************************************/
public class EchosManager
{
    public static XtParadigmEnvironment environment = null;

	// This will hold the exception thrown when the native library is loaded.
	// If an exception is thrown during the load sequence, then the
	// getLoadException() method may be used to access this exception.
	//
	// The non-null value of this variable is also used to prevent a second
	// attempt to load the library from being executed.
	static Exception loadException = null;

	/** Link error thrown if a problem is encountered loading the native library. */
	static UnsatisfiedLinkError linkError = null;

	/**
	 * The name used to identify a particular user.  This value is recorded when 
	 * the library is loaded.
	 */
	static String userName = null;

	/**
	 * The flag which is set true once the native library has been loaded without
	 * an unsatisfied link error being thrown.
	 */
	static boolean libraryLoaded = false;

	/**
	 * The flag reporting whether the library is ready for use.
	 */
	static boolean libraryReady = false;


    private static final String[] strings = {
	decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /** Reverses the XOR masking applied to the string literals of this class. */
    private static String decode(String text) {
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int mask;
	    switch (i % 5) {
		case 0: mask = 93; break;
		case 1: mask = 61; break;
		case 2: mask = 61; break;
		case 3: mask = 114; break;
		default: mask = 111; break;
	    }
	    chars[i] = (char) (chars[i] ^ mask);
	}
	return new String(chars).intern();
    }


	/**
	 * Returns the link error thrown while loading the native library 
	 * or null otherwise.
	 * 
	 * @return the link error thrown while loading the native library 
	 * or null otherwise.
	 */
	public static UnsatisfiedLinkError getLinkError() { return linkError; }

	/**
	 * Returns a boolean indicating whether or not an attempt to load the native 
	 * library succeeded.
	 * 
	 * @return a boolean indicating whether or not an attempt to load the 
	 * native library succeeded.
	 */
	public static boolean isLibraryLoaded() { return libraryLoaded; }
    
	/**
	 * Returns the flag reporting whether the library is ready for use.
	 * 
	 * @return the flag reporting whether the library is ready for use.
	 */
	public static boolean isLibraryReady() { return libraryReady; }
    
	/**
	 * Returns the name used to identify the active Echos user.
	 * 
	 * @return the name used to identify an active user.
	 */
	public static String getUserName() { return userName; }

    /**
     * Get the study info list of the loaded environment.
     *
     * @return the study info list or null if the environment has
     * not been loaded.
     */
    public static XtStudyInfoList getStudyInfoList() {
	return (environment != null) ? environment.getStudyInfoList() : null;
    }


    /**
     * Load and return the survey given the study name, survey name and revision.
     *
     * @param study name of the study
     * @param survey name of the survey
     * @param revNum revision number
     * @return the loaded survey object
     * @throws Exception if the survey could not be loaded
     */
    public static XtParadigmSurvey loadSurvey(String study, String survey, int revNum)
	throws Exception
    {
	String surveyFilename = study + "" + survey;
	SurveyFiles.prepare(study, survey);
	XtParadigmSurvey surveyObj = new XtParadigmSurvey(surveyFilename, revNum);
	boolean b = surveyObj.isValid();
	String errMsg = surveyObj.getErrorMessage();
	if(!b) {
	    throw new Exception(strings[8] + study + " " +
				survey + strings[7] + errMsg);
	}
	if(!b) System.out.println(strings[8] + study + " " +
				  survey);
	for(int i = 0, len = surveyObj.getLineCount(); i < len; i++) {
	    XtLineInfo li = surveyObj.getLine(i);
	    li.getName();
	    li.getId();
	}
	return surveyObj;
    }

    /**
     * Load and return list of line infos for the given survey.
     *
     * @param study name of the study
     * @param survey name of the survey
     * @param revNum revision number
     * @return list of line info objects of the survey, or null if the
     * environment has not been loaded.
     */
    public static List<XtLineInfo> loadLineInfos(String study, String survey, int revNum)
	throws Exception
    {
	if(environment == null) return null;
	String surveyFilename = study + "" + survey;
	SurveyFiles.prepare(study, survey);
	XtParadigmSurvey surveyObj = new XtParadigmSurvey(surveyFilename, revNum);
	boolean b = surveyObj.isValid();
	String errMsg = surveyObj.getErrorMessage();
	if(!b) {
	    throw new Exception(strings[8] + study + " " +
				survey + strings[7] + errMsg);
	}
	List<XtLineInfo> list = new ArrayList<XtLineInfo>();
	for(int i = 0, len = surveyObj.getLineCount(); i < len; i++) {
	    XtLineInfo li = surveyObj.getLine(i);
	    li.getName();
	    list.add(li);
	}
	return list;
      }


    /**
     * Load and return the record table for the given survey specified.
     *
     * @param study name of the study
     * @param survey name of the survey
     * @param revNum revision number
     * @return a list of records in the specified file, or null if the
     * environment has not been loaded.
     */
    public static XtParadigmFileRecList loadFileRecords(String study, String survey,
							int revNum)
	throws Exception
    {
	if(environment == null) return null;
	String surveyFilename = study + "" + survey;
	SurveyFiles.prepare(study, survey);
	XtParadigmSurvey surveyObj = new XtParadigmSurvey(surveyFilename, revNum);
	boolean b = surveyObj.isValid();
	String errMsg = surveyObj.getErrorMessage();
	if(!b) {
	    throw new Exception(strings[8] + study + " " +
				survey + strings[7] + errMsg);
	}
	for(int i = 0, len = surveyObj.getLineCount(); i < len; i++) {
	    XtLineInfo li = surveyObj.getLine(i);
	    String lineName = li.getName();
	    long lineKey = li.getId();
	    System.out.println(lineName);
	    System.out.println(lineKey);
	}
	XtParadigmFileRecList list = surveyObj.getFileRecords();
	int len = list.size();
	System.out.println(strings[9] + len);
	return list;
    }

    /** Package-private constructor that records the user name. */
    EchosManager(String userName) {
    	this.userName = userName;
    }

    /**
     * Returns an boolean indicating that the environment variable has been 
     * initialized.  Note that, prior to calling this, it is necessary to have 
     * called loadNativeLibrary first.
     * 
     * @return a boolean indicating that the environment variable has been 
     * initialized.
     */
    public static boolean isEnvironmentLoaded() { 
    	if (environment == null) {
    		return false;
    	}
    	else {
        	return true;
    	}
    }

    /**
     * Checks the license for this library with the LicenseRegistry class and
     * loads the native library.  An error dialog is shown if loading fails.
	 * 
     * @return true if the library is licensed and was loaded.
     */
    public static boolean checkLibrary() {
      String strProduct = strings[12];
      boolean bVal = false;

         // Attempt to load the library.
      	bVal = LicenseRegistry.isLicensed(strProduct);
      	if (bVal) {
      		bVal = loadNativeLibrary();
      	} else {
      		return false;
      	}
         if (bVal) {
         	// then this worked, and we are good to go.
        	 return true;
         } else {
        	 Exception load_exception;
        	 load_exception = EchosManager.getLoadException();
        	 boolean is_loaded = EchosManager.isLibraryLoaded();
        	 boolean is_ready = EchosManager.isLibraryReady();
        	 
        	 String strErrorMsg = strings[13];
        	 if (!is_loaded) {
        		 strErrorMsg = strings[11];
        	 }
        	 if (!is_ready) {
        		 strErrorMsg = strings[10];
        	 }
        	 
        	 String strlesul;

        	 if (load_exception == null) {
        		 strlesul = "";
        	 } else {
            	 strlesul = load_exception.getMessage();
        	 }

	         JOptionPane.showMessageDialog(null, strErrorMsg, strlesul,javax.swing.JOptionPane.ERROR_MESSAGE);

         	return false;
         }

    }

	/**
	 * Loads the native library and initializes the environment.  Once an attempt
	 * has failed, later calls return false without trying again.
	 * 
	 * @return true if and only if the load sequence completes without any errors 
	 * or exceptions.
	 */
	public static boolean loadNativeLibrary() {
		
		if (loadException != null) {
			return false;
		}
		
		if (environment != null) {
			return true;
		}
		
		try {
	    	// The user name must be defined in the shared data.
			String strUser = SharedApplicationData.singleton().getEchosUser();
			if (strUser.equals("")) {
				// Prompt the user to enter a value for Echos Name.
				EchosUserDialog.showEchosUserDialog();
			}
			strUser = SharedApplicationData.singleton().getEchosUser();
			if (strUser.equals("")) {
				// Dialog them if still blank.
				javax.swing.JOptionPane.showMessageDialog(null, strings[3], strings[4],JOptionPane.ERROR_MESSAGE);
				return false;
			}

			String strEchosPath = EchosInstallation.getDirectory();

	    	String strEnvironmentPath = strEchosPath + strings[6];
			
	    	File fLib = new File(strings[2]);
	    	
	    	// If the file exists at the default location, load it from there.
	    	if (fLib.exists()) {
	    		strEnvironmentPath = fLib.getAbsolutePath();
	    	}

	    	try {
	    		fLib = new File(strEnvironmentPath);

	    		if (fLib.exists()) {
	    			System.load(strEnvironmentPath);
	    		} else
	    			throw new Exception(strings[1] + strEnvironmentPath);
	    	} catch (UnsatisfiedLinkError ule) {
	    		linkError = ule;
	    		throw new Exception(strings[5] + ule.getMessage());
	    	}
	    			
			// If we get here we were able to load the library.  It is possible,
			// however, that some part of the library failed to load.  To determine
			// If this is the case we have to attempt to create the environment.
			libraryLoaded = true;
			userName = strUser;
		    	
	    	// Create the instance of the XtParadigmEnvironment Objet.
	    	 environment = new XtParadigmEnvironment();

	    	 // Setup a list of four empty strings to pass in the initialization.
	    	 XtStringList strlLicense = new XtStringList();
	    	 strlLicense.add("");
	    	 strlLicense.add("");
	    	 strlLicense.add("");
	    	 strlLicense.add("");
	    	 	
	    	 // Use the environment object to initialize.
	    	 Result ResEnv = environment.initialize(strlLicense);
	    	 
	    	 // Check for a valid return code, otherwise fail with the error message.
	    	 if (ResEnv.getCode() != 0) {
	    		throw new Exception (strings[0] + ResEnv.getMessage());
	    	 }
	    	 
	    	 EchosSession.open(userName);

			 // This method will return true if and only if the library
	    	 // was loaded and initialized.
	    	 return true;
		} catch (Exception e) {
			loadException = e;
			environment = null;
		}
		return false; // If we reach this point then initialization failed.
	}
	

	/**
	 * Return the most recent load exception or null there has not been one.
	 * 
	 * @return the most recent load exception or null there has not been one.
	 */
	public static Exception getLoadException() { return loadException; }
	


    /**
     * Returns the value of the first line of the survey whose id matches the
     * given line id, or an empty string if no line matches.
     *
     */
 	public static String findLineValue(int iLineID, XtParadigmSurvey xturSurvey) throws Exception{
// Note that this method does not handle a null survey reference.
    
        String strValue = "";
        
        
        for (int i=0, iLineCount=xturSurvey.getLineCount(); i<iLineCount; i++) {
        	XtLineInfo xtli;
            xtli = xturSurvey.getLine(i);
            if(xtli.getId() == iLineID)
            {
                strValue = xtli.getValue();
                return strValue;
            }
        }
        
        return strValue;
        
 	}





} // end class
