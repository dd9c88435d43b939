/*
 * Describes one named parameter with a default value, display label and DataType. One constructor
 * takes the type directly; the other trims its text arguments and maps the type text to Int, Float
 * or Double by comparing it with entries of a string table that the static initializer builds,
 * printing a message when nothing matches.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ParameterDefinition {
    
    /**
     * Field initialisers run first, so label keeps the empty string with this constructor.
     */
    public ParameterDefinition(String name_, String default_, DataType dataType_) {
        this.name = name_;
        this.defaultValue = default_;
        this.dataType = dataType_;
    }
    
    public ParameterDefinition(String name_, String typeText, String label_, String default_) {
        boolean z = DebugSettings.debugFlag;
        
        // All four text arguments must be non-null, since each one is trimmed.
        this.name = name_.trim();
        this.defaultValue = default_.trim();
        this.label = label_.trim();
        
        String s = typeText.trim();
        
        // Int is the fallback, kept both when no entry matches and whenever
        // DebugSettings.debugFlag is true, since then every comparison is skipped and the message
        // always prints.
        this.dataType = DataType.Int;
        // With the flag false, trimmed text equal to entry 0, 1 or 3 sets Int, Float or Double and
        // returns; entry 2 is used only as the message prefix. Example: text equal to mStrings1[1]
        // after trimming gives Float and no message.
        if (!z) {
            if (s.equals(mStrings1[0])) {
                this.dataType = DataType.Int;
                if (!z) {return;}
            }
            if (!z) {
                if (s.equals(mStrings1[1])) {
                    this.dataType = DataType.Float;
                    if (!z) {return;}
                }
                if (!z) {
                    if (s.equals(mStrings1[3])) {
                        this.dataType = DataType.Double;
                        if (!z) {return;}
                    }
                }
            }
        }
        // unrecognised type text
        System.out.println(mStrings1[2] + s);
    }
    
    public String name = "";
    public DataType dataType = DataType.Int;
    public String defaultValue = "";
    public String label = "";
    
    private static final String[] mStrings1;
    
    // decodes the XOR-masked string table
    static {
        // Same fill pattern: the passes with iC -1, 0 and 1 store slots 0 to 2, and iC 2 stores
        // slot 3 and stops, so all four entries exist before any constructor runs.
        int iN = 4;
        int iS = 0;
        int iC = -1;
        String[] mStrings0 = new String[iN];
        Object obj = mStrings0;
        String s = "";
        for (;;) {
            char[] ac = s.toCharArray();
            for (int i = 0, j = ac.length; i < j; i++) {
                int k;
                switch (i % 5) {
                    case 0:
                        k = 38;
                        break;
                    case 1:
                        k = 16;
                        break;
                    case 2:
                        k = 114;
                        break;
                    case 3:
                        k = 41;
                        break;
                    default:
                        k = 5;
                        break;
                }
                
                ac[i] = (char)(ac[i] ^ k);
            }
            
            s = new String(ac).intern();
            switch (iC) {
                case 0:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 1:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
                case 2:
                    ((String[])(obj))[iS] = s;
                    break;
                default:
                    ((String[])(obj))[iS] = s;
                    obj = mStrings0;
                    s = "";
                    iS++;
                    iC++;
                    continue;
            }
            break;
        }
        mStrings1 = mStrings0;
    }

}
