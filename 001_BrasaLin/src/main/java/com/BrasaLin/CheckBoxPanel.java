/*
 * Builds a panel that holds a vertical linear layout widget with three check boxes created on it.
 * Any exception during construction goes to ExceptionMonitor, and the panel's item handler does
 * nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxPanel extends JPanel implements ItemListener {
	LinearLayoutWidget layoutWidget;
	JCheckBox firstCheckBox, secondCheckBox, thirdCheckBox;
	public CheckBoxPanel() {
		try {
			setLayout(new BorderLayout());
			layoutWidget = new LinearLayoutWidget(Direction.Vertical, 3, null);
			// The panel switches to BorderLayout first, so the constraint s[1] passed here is read
			// as a BorderLayout region.
			add(layoutWidget, s[1]);
			firstCheckBox = layoutWidget.createCheckBox(s[0], 5, null);
			secondCheckBox = layoutWidget.createCheckBox("", 5, null);
			thirdCheckBox = layoutWidget.createCheckBox("", 5, null);
		}
		catch (final Exception e) {
			// An exception from layout or check box creation is recorded here and does not
			// propagate, so the constructor always returns; fields assigned after the failing step
			// keep their default null.
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void itemStateChanged(final ItemEvent e) {
		
	}

	
    private static final String[] s;
    
    // decodes the string table
    static {
        // Runs once at class load. Each pass XORs every encoded character with a key picked by its
        // position modulo 5, interns the result and stores it at index. Because step starts at -1,
        // the first pass takes the default branch, fills slot 0 and moves to slot 1. The second
        // pass, with step 0, fills slot 1 and breaks.
        final String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true)
        {
            final int current = step;
            final char[] charArray = encoded.toCharArray();
            for (int j = 0; j < charArray.length; ++j) {
                final int key;
                switch (j % 5) {
                    case 0: {
                        key = '-';
                        break;
                    }
                    case 1: {
                        key = 'N';
                        break;
                    }
                    case 2: {
                        key = '\t';
                        break;
                    }
                    case 3: {
                        key = '6';
                        break;
                    }
                    default: {
                        key = 'G';
                        break;
                    }
                }
                charArray[j] = (char) (charArray[j] ^ key);
            }
            final String decoded = new String(charArray).intern();
            switch (current) {
                case 0: {
                    strings[index] = decoded;
                    break;
                }
                default: {
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
                }
            }
            break;
        }
        s = strings;
    }
}
