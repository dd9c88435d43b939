// Stand-in for the host seismic-processing system's API: the host's list of studies (none here).
package com.BrasaLin.Echos;

/** The studies of the host installation; the stand-in has none. */
public class XtStudyInfoList
{
}
