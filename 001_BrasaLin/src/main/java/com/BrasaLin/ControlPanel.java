/*
 * Creates the Swing inputs for one ParentPanel entry: a check box, a value field that starts at
 * "0", a label field and a fresh Flags7 options object. The check box and the label field take
 * their text from the two labels built when the class loads.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class ControlPanel
{
    public JTextField labelField;
    final ParentPanel owner;
    public Flags7 options;
    public JTextField valueField;
    public JCheckBox enabledBox;
    private static final String[] fieldHeaders;
    
    static {
        final String[] array = new String[2];
        // each entry is stored XOR-masked with a repeating five-value key
        final String[] encoded = { "", "" };
        for (int n = 0; n < array.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int n3 = charArray.length, i = 0; i < n3; ++i) {
                final char c2 = charArray[i];
                int n4 = 0;
                // The key is chosen by character position: positions 0, 1, 2 and 3 use 43, 27, 91
                // and 11, and position 4 falls to the default, 9.
                switch (i % 5) {
                    default: {
                        n4 = 9;
                        break;
                    }
                    case 0: {
                        n4 = 43;
                        break;
                    }
                    case 1: {
                        n4 = 27;
                        break;
                    }
                    case 2: {
                        n4 = 91;
                        break;
                    }
                    case 3: {
                        n4 = 11;
                        break;
                    }
                }
                charArray[i] = (char)(c2 ^ n4);
            }
            array[n] = new String(charArray).intern();
        }
        fieldHeaders = array;
    }
    
    protected ControlPanel(final ParentPanel owner) {
        super();
        this.owner = owner;
        this.enabledBox = new JCheckBox(ControlPanel.fieldHeaders[1]);
        this.options = new Flags7();
        this.valueField = new JTextField("0");
        this.labelField = new JTextField(ControlPanel.fieldHeaders[0]);
    }
}
