/*
 * A labelled name input laid out in a grid, whose check also writes the accepted name into a
 * shared Settings object. The constructor stores mode, settings and host, then places a caption,
 * the text field preset to the given name, and a red status label into a grid layout. Apart from
 * building the layout, checkValid does the real work: it rejects an empty field, adds a prefix to
 * the name when mode matches a table entry, and stores the result in settings.name. reset,
 * refresh, applyValues and the listener callbacks do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class NameFieldWidget extends LinearLayoutWidget
	implements OptionsProvider, ActionListener, GenericObjectListener.Listener, ItemListener
{
	JTextField input = new JTextField();
	JLabel nameLabel = new JLabel(strings[3]);
	/**
	 * This object receives the checked name. If it is null when checkValid runs, the assignment
	 * throws and the check returns false through its handler.
	 */
	Settings settings;
	ParentPanel3 host;
	JLabel statusLabel = new JLabel(strings[4]);
	/**
	 * The mode is compared with a table entry. A null mode makes checkValid fail through its
	 * exception handler.
	 */
	String mode;
	
	public boolean isReady() { return true; }
	@Override
	public void reset() {}
	@Override
	public void refresh() {}
	
	@Override
	public boolean checkValid()
	{
		// The flag is read once, so the empty test and the later branch use the same value.
		int sw0 = Settings.branchFlag;
		
		try
		{
			String name = input.getText();
			// With the flag clear, an empty field fails with a status message, and settings is
			// left untouched.
			if(sw0 == 0 && name.length() < 1 )
			{
				statusLabel.setText(strings[2]);
				return false;
			}
			
			boolean matches = mode.equals(strings[0]);
			// with the flag set, only the comparison result is reported
			if(sw0 != 0)
				return matches;
			
			// When the mode matches, the stored name gets a prefix from the table, so input "x" is
			// stored as that prefix followed by "x". The field keeps its unprefixed text, so
			// repeated checks never add the prefix twice.
			if(matches)
				name = strings[1] + name;
			
			// Each successful check overwrites settings.name with the value just built.
			settings.name = name;
			
			// Clearing the status removes the message left by an earlier empty-field failure.
			statusLabel.setText("");
			return true;
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}
	
	@Override
	public void applyValues() {}

	public NameFieldWidget(String mode, Settings settings, ParentPanel3 host, String name)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		
		try
		{
			this.mode = mode;
			this.host = host;
			this.settings = settings;
		
			GridLayoutWidget gridLayout = createGridLayoutWidget(0, "", 10);
		
			// One 200 by 40 size serves as both minimum and maximum, so the caption and the field
			// keep that fixed size.
			Dimension d = new Dimension();
			d.height = 40;
			d.width = 200;
		
			// The initial name becomes the field's component name as well as its text.
			input.setName(name);
			nameLabel.setMaximumSize(d);
			input.setMaximumSize(d);
			nameLabel.setMinimumSize(d);
			input.setMinimumSize(d);
		
			statusLabel.setForeground(Color.red);
			input.setText(name);
		
			// The caption goes at (0,0) and the field at (0,1), with the status label placed at
			// (2,0).
			gridLayout.addComponent(nameLabel, 0, 0);
			gridLayout.addComponent(input, 0, 1);
			gridLayout.addComponent(statusLabel, 2, 0);
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {}

	@Override
	public GenericObjectListener getListener() { return null; }

	@Override
	public void actionPerformed(ActionEvent arg0) {}


	public void handleGenericObjectListener(Object caller, Object flag) {}
	
	
	
	
	/**
	 * A table of five strings: slots 0 to 2 are read by checkValid, and slots 3 and 4 give the
	 * labels their initial text.
	 */
	private static final String[] strings;
	   // decodes the string table
	   static {
	      String[] values = new String[5];
	      String s = "";
	      int StringIndex = 0;
	      int state = -1;
	      decode:
	      while( true )
	      {
	         char[] c = s.toCharArray();
	         for( int i = 0, len = c.length; i < len; i++ )
	         {
	            switch( i % 5 )
	            {
	            case 0:
	               c[i] ^= 52;
	               break;
	            case 1:
	               c[i] ^= 38;
	               break;
	            case 2:
	               c[i] ^= 105;
	               break;
	            case 3:
	               c[i] ^= 79;
	               break;
	            default:
	               c[i] ^= 53;
	               break;
	            }
	         }
	         String value = new String( c ).intern();
	         // The state moves from -1 up to 3 and fills slots 0 to 4. State 3 publishes the array
	         // and ends the loop.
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
