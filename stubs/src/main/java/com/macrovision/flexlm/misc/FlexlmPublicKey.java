// Stand-in for the licence manager's API (FLEXlm): a vendor's public key.
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

/** A vendor's public key, given as text. */
public class FlexlmPublicKey implements PublicKey
{
	protected final String m_vendor;
	protected final String m_key;

	public FlexlmPublicKey(String vendor, String key)
	{
		m_vendor = vendor;
		m_key = key;
	}

	public String getAlgorithm()
	{
		return m_vendor;
	}

	public String getFormat()
	{
		return null;
	}

	public byte[] getEncoded()
	{
		return m_key.getBytes();
	}
}
