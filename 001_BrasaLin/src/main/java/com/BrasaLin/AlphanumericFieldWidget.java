/*
 * A vertical input widget that checks one text field while the user types. The constructor builds
 * the labelled field with createSubTextField, registers the widget as that field's document
 * listener and runs a first check. After that, every insert, remove or change event re-runs
 * checkInput, which rewrites the message label with a red error text or a blue confirmation text.
 * checkValid and applyValues both call the same check, so validity is recomputed from the field's
 * current text each time rather than stored.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AlphanumericFieldWidget extends LinearLayoutWidget
	implements ItemListener, ActionListener, OptionsProvider, DocumentListener
{
	/**
	 * This initial field is replaced in the constructor by the one returned from
	 * createSubTextField, and only that replacement gets the document listener.
	 */
	protected JTextField input = new JTextField(strings[5]);
	protected JLabel messageLabel = new JLabel("");
	protected Color accentColor = new Color(150,150,0);
	
	public boolean checkInput()
	{
		// The flag is read once at entry, so one call follows a single branch even if the flag
		// changes meanwhile.
		int sw1 = Flags5.branchFlag;
		try
		{
			String label = input.getText();
			// The label is cleared before any branch, so on the flag path no earlier message stays
			// visible.
			messageLabel.setText("");
			
			// with the flag set, only the parity of the length is reported
			if(sw1 != 0)
				return (label.length() & 1) != 0;
			
			boolean isValid = true;
			
			// Input shorter than three characters fails here, and the alphanumeric test is then
			// skipped. For example, "ab" shows only the length message.
			if(label.length() < 3)
			{
				isValid = false;
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[2]);
			}
			
			if(isValid)
			{
				// This is reached only for text of three or more characters, with two fixed
				// boolean options passed to the library check.
				isValid = Tools_Strings.isAlphaNumeric(label, true, false);
				
				if(!isValid)
				{
					messageLabel.setForeground(Color.red);
					messageLabel.setText(strings[1]);
				}
			}
			
			if(isValid)
			{
				messageLabel.setForeground(Color.blue);
				messageLabel.setText(String.format(strings[0]));
			}
			
			return isValid;
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}

	public void actionPerformed(ActionEvent e) {}

	public void itemStateChanged(ItemEvent arg0) {}

	@Override
	public GenericObjectListener getListener() { return null; }

	@Override
	public boolean checkValid() 
	{
		return checkInput();
	}

	@Override
	public void reset() {   }

	@Override
	public void refresh() {	  }

	@Override
	public void applyValues()
	{
		try
		{
			// The result is discarded, because only the message label's update matters here.
			checkInput();
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public AlphanumericFieldWidget()
	{
		super(Direction.Vertical, 3, null);
		
		try
		{
			input = createSubTextField(strings[3], strings[4], null);
			// The listener is attached before the first check, so later edits to the preset text
			// are validated too.
			input.getDocument().addDocumentListener(this);
			
			this.addStretch(10);
			
			// The first check makes the message label match the preset text before any edit.
			checkInput();
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) 
	{		
		try
		{
			checkInput();
		}catch(Exception e1)
		{
			ExceptionMonitor.add(e1);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) 
	{
		try
		{
			checkInput();
		}catch(Exception e1)
		{
			ExceptionMonitor.add(e1);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) 
	{
		try
		{
			checkInput();
		}catch(Exception e1)
		{
			ExceptionMonitor.add(e1);
		}
	}
	
	
	
	
	/**
	 * A table of six strings filled by the static block, used as message texts, as the field
	 * prompts and as the initial field text.
	 */
	private static final String[] strings;
	   // decodes the string table
	   static {
	      String[] values = new String[6];
	      String s = "";
	      int StringIndex = 0;
	      int state = -1;
	      decode:
	      while( true )
	      {
	         // Each pass transforms the current string one character at a time, with a key chosen
	         // by the position modulo 5.
	         char[] c = s.toCharArray();
	         for( int i = 0, len = c.length; i < len; i++ )
	         {
	            switch( i % 5 )
	            {
	            case 0:
	               c[i] ^= 102;
	               break;
	            case 1:
	               c[i] ^= 27;
	               break;
	            case 2:
	               c[i] ^= 102;
	               break;
	            case 3:
	               c[i] ^= 100;
	               break;
	            default:
	               c[i] ^= 73;
	               break;
	            }
	         }
	         String value = new String( c ).intern();
	         // The state moves from -1 up to 4 and fills slots 0 to 5 in order. State 4 publishes
	         // the array and leaves the loop, so the final field is assigned exactly once.
	         switch( state )
	         {
	         case 0:
	            values[StringIndex] = value;
	            StringIndex = 2;
	            state = 1;
	            s = "";
	            break;
	         case 1:
	            values[StringIndex] = value;
	            StringIndex = 3;
	            state = 2;
	            s = "";
	            break;
	         case 2:
	            values[StringIndex] = value;
	            StringIndex = 4;
	            state = 3;
	            s = "";
	            break;
	         case 3:
	            values[StringIndex] = value;
	            StringIndex = 5;
	            state = 4;
	            s = "";
	            break;
	         case 4:
	            values[StringIndex] = value;
	            strings = values;
	            break decode;
	         default:
	            values[StringIndex] = value;
	            StringIndex = 1;
	            state = 0;
	            s = "";
	         }
	      }
	   }
}
