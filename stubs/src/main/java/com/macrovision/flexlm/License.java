// Stand-in for the licence manager's API (FLEXlm): it always refuses.
package com.macrovision.flexlm;

/** A licence checked out for a feature. */
public class License
{
	/** Checks out the feature's licence; the stand-in has no licence to give and always refuses. */
	public License(String feature, VendorInfo vendor) throws FlexlmException
	{
		throw new FlexlmException("no licence for " + feature + " of " + vendor.getVendorName());
	}
}
