// Stand-in for the licence manager's API (FLEXlm): the vendor a licence is issued by.
package com.macrovision.flexlm;

/** The vendor a licence is issued by. */
public abstract class VendorInfo
{
	public abstract String getVendorName();
}
