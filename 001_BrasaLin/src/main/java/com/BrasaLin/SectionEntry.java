/*
 * Holds one named form-section entry: its widget, a base name, two derived names and a default for
 * each. The derived names join baseName with suffixes from the static string table. The class's
 * static initializer fills that table when the class loads, before any constructor runs.
 */
package com.BrasaLin;

public class SectionEntry {
    
    final FormOwner owner;
    
    public String baseName;
    public String primaryName;
    public String secondaryName;
    public String primaryDefault;
    public String secondaryDefault;
    
    public RuntimeFlags3 section;
    
    public SectionEntry(FormOwner formOwner, String name, RuntimeFlags3 sectionWidget, String primaryDefault, String secondaryDefault)
    {
        final int sib = Flags7.mode;
        owner = formOwner;
        section = sectionWidget;
        baseName = name;
        // primaryName takes table slot 1 and secondaryName slot 0, so the slot order is the
        // reverse of the field order.
        primaryName = baseName + strings[1];
        secondaryName = baseName + strings[0];
        this.primaryDefault = primaryDefault;
        this.secondaryDefault = secondaryDefault;
        
        if(sib!=0)
        {
            AppContext.counter++;
        }
    }

    /**
     * Each slot is written from the encoded entry with the same index.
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
                // The key cycles through five values by character position, so position 5 reuses
                // position 0's key.
                switch(k % 5)
                {
                    case 0: key = 33; break;
                    case 1: key = 52; break;
                    case 2: key = 33; break;
                    case 3: key = 33; break;
                    default: key = 19; break;
                }
                chars[k] = (char)(chars[k] ^ key);
            }
            // intern() returns the pooled copy, so equal strings from here share one instance.
            strings[n] = new String(chars).intern();
        }
    }
    
}
