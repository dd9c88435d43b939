/*
 * Snapshots one XtParadigmSeisDataAttributeInfo. The constructor reads the label, description,
 * category, variant and six integer fields once, and the getters return those stored values.
 * toString reads category and variant from the wrapped object on every call, so it can differ from
 * getCategory and getVariant if the source changes later. The fields are package-private, so other
 * code in com.BrasaLin can also overwrite them.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.XtParadigmSeisDataAttributeInfo;

public class SeisAttributeEntry{            
    XtParadigmSeisDataAttributeInfo attributeInfo;
    String label;
    String description;
    String category;
    String variant;
    int offset;
    int length;
    int flags;
    int stride;
    int count;
    
    public SeisAttributeEntry(XtParadigmSeisDataAttributeInfo source)
    {        
        final int mode = Settings.mode;

        // source must be non-null, because its getters are called immediately.
        attributeInfo = source;
        label = attributeInfo.getLabel();
        description = attributeInfo.getDescription();
        offset = attributeInfo.getOffset();
        length = attributeInfo.getLength();                 
        category = attributeInfo.getCategory();
        variant = attributeInfo.getVariant();
        flags = attributeInfo.getFlags();
        stride = attributeInfo.getStride();
        count = attributeInfo.getCount();

        // category must be non-null here, and variant must be too when Settings.mode is 0;
        // otherwise equals throws NullPointerException out of the constructor, which has no catch.
        boolean hit = category.equals(strings[0]);
        if(mode==0)
        {
            hit = hit && variant.equals(strings[1]);

        }
        
        if((mode!=0) || (hit))
        {
            hit = hit && false;
        }
        if((mode!=0) || (hit))
        {
            AppContext.counter ++;
        }
        
    }
        

	/**
	 * Returns the wrapped source object itself.
	 */
	public XtParadigmSeisDataAttributeInfo getAttributeInfo()
	{
		return attributeInfo;
	}

	public String getLabel()
	{
		return label;
	}

	public String getDescription()
	{
		return description;
	}

	public int getOffset()
	{
		return offset;
	}
	
	public int getLength()
	{
		return length;
	}

	public String getCategory()
	{
		return category;
	}

	public String getVariant()
	{
		return variant;
	}

	public int getFlags()
	{
		return flags;
	}
	
	public int getStride()
	{
		return stride;
	}
	
	public int getCount()
	{
		return count;
	}
        
        /**
         * Joins category and variant with one space, so category A and variant B give "A B"; a
         * null part appears as null through string concatenation.
         */
        @Override
        public String toString()
        {                
            final int mode = Settings.mode;
            String cat = attributeInfo.getCategory();
            String var = attributeInfo.getVariant();
            String r = cat + " " + var;
            if(AppContext.counter!=0)
            {
                Settings.mode = mode + 1;
            }        
            return r;
        }

    /**
     * Slots 0 and 1 are compared with the category and variant in the constructor.
     */
    private static final String[] strings = new String[2];

    // Decodes the XOR-masked string table.
    static
    {
        String[] encoded = { "", "" };
        for(int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for(int k = 0; k < chars.length; k++)
            {
                int key;
                switch(k % 5)
                {
                    case 0: key = 113; break;
                    case 1: key = 123; break;
                    case 2: key = 84; break;
                    case 3: key = 27; break;
                    default: key = 78; break;
                }
                chars[k] = (char)(chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
    
}
