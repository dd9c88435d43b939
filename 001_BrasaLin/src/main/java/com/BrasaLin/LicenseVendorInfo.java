/*
 * LicenseVendorInfo supplies the licensing library's VendorInfo hooks. It gives a vendor name and
 * a public key chosen by key type, along with seed arrays, a key array and a default strength of
 * 3. Each public key is built from the vendor name plus one entry of the strings table.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenseVendorInfo extends VendorInfo implements FlexlmConstants
{
    private static final String[] strings = new String[] {
            decode("")
            , decode("")
            , decode("")
            , decode("")
        };

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 23; break;
                case 1: key = 65; break;
                case 2: key = 79; break;
                case 3: key = 28; break;
                default: key = 115; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public LicenseVendorInfo() throws FlexlmException
    {
    }

    public String getVendorName()
    {
        return strings[3];
    }

    /**
     * Key types 2, 3 and 4 map to table entries 1, 2 and 0 in that order; any other type returns
     * null.
     */
    public PublicKey getPublicKey(int keyType)
    {
        switch(keyType) {
            case 2:
                return new FlexlmPublicKey(getVendorName(), strings[1]);
            case 3:
                return new FlexlmPublicKey(getVendorName(), strings[2]);
            case 4:
                return new FlexlmPublicKey(getVendorName(), strings[0]);
        }
        return null;
    }

    public int[] getEncryptionSeeds()
    {
        // Vendor encryption seeds
        return new int[] { 0, 0 };
    }

    public int[] getVendorKeys()
    {
        // Returns an empty array, not null.
        return new int[] { };
    }

    public int[] getCroKeys()
    {
        // Vendor CRO keys
        return new int[] { 0, 0 };
    }

    public int getDefaultStrength()
    {
        return 3;
    }
}
