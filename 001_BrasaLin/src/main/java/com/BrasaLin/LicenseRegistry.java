/*
 * Checks a product's licence by constructing a flexlm License with this vendor's information,
 * reading a FlexlmException as refusal.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;

/** Asks the licence manager whether a product of this vendor is licensed on this machine. */
public class LicenseRegistry
{
	/** True when the licence manager gives out a licence for the product; false when it refuses. */
	static public boolean isLicensed(String product)
	{
		try
		{
			// The licence object is discarded; only whether construction throws matters.
			new License(product, new LicenseVendorInfo());
			return true;
		}
		catch(FlexlmException exception)
		{
			return false;
		}
	}
}
