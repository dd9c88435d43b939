package com.BrasaLin.Echos;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * File: EchosUserDialog.java
 * 
 * Description:
 *    
 * This class creates the dialog which prompts the user
 * to supply the Port Echos user name, and captures the
 * response.
 *
 *
 */
public class EchosUserDialog {

	
	private static final String[] strings = { decode(""), decode("") };

	/** Reverses the XOR masking applied to the string literals of this class. */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 66; break;
				case 1: mask = 36; break;
				case 2: mask = 117; break;
				case 3: mask = 59; break;
				default: mask = 42; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/** Number of pixels used for the gaps between the label and the input field. */
	protected static final int padding = 10;

// Shows the dialog and blocks until the user closes it.  If the user
// presses OK, the text of the field is stored as the Echos user name in
// the shared application data; otherwise the text is ignored.
/**
  * Prompts for the Echos user name and stores the entered value.
  *
  */
public static void showEchosUserDialog(){

    JLabel dialogInputLabel;
    JTextField inputField;
    String strVal;

    try{
	dialogInputLabel = new JLabel(strings[1]);
      strVal = SharedApplicationData.singleton().getEchosUser();
      JPanel panel = new JPanel(new GridLayout(1,2,padding,padding));
      panel.setPreferredSize(new Dimension(400,50));
      inputField = new JTextField(strVal);
      panel.add(dialogInputLabel);
      panel.add(inputField);

  	// Call dialog, and wait for user response.
	int answer = JOptionPane.showConfirmDialog(null, panel, strings[0], JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

	// Capture text entered by the user.
	if (answer == JOptionPane.OK_OPTION){
	    strVal = inputField.getText();
	    SharedApplicationData.singleton().setEchosUser(strVal);
	}
    }catch(Exception exc){
      ExceptionMonitor.add(exc);     //Log it.
    }
}

} // end class

// EchosUserDialog
