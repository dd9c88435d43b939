/*
 * CodeInputWidget is a vertical panel holding a text field, a status label and a confirmation
 * checkbox; it checks a typed code and writes the accepted result into a shared InputState. Every
 * edit, checkbox click, refresh and checkValid call goes through validateInput. validateInput
 * checks the length and the characters, adds a prefix and asks Config3 whether the name is taken.
 * A taken name only passes once the user ticks the checkbox.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CodeInputWidget extends LinearLayoutWidget implements ItemListener, ActionListener, OptionsProvider, DocumentListener
{
    /**
     * Message and label texts. Indices 0, 2, 3, 4 and 5 are status messages, 1 is the prefix added
     * to the code, 6 and 8 set up the text field, and 7 is the checkbox caption.
     */
    private static final String[] strings = new String[] {
            decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
    };
    /**
     * Shared with the caller; validateInput writes the accepted code to state.code, and reset
     * writes state.level.
     */
    protected InputState state;
    protected JTextField textField = new JTextField(strings[8]);
    protected JLabel statusLabel = new JLabel("");
    protected JCheckBox checkBox = new JCheckBox(strings[7]);
    /**
     * Status colour used when an existing name is knowingly reused, as distinct from red
     * (rejected) and blue (new name).
     */
    protected Color highlightColor = new Color(150,150,0);

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Key position cycles every five characters: for index 7, 7 % 5 = 2, so that character
            // is XORed with 117.
            switch (i % 5)
            {
                case 0: key = 124; break;
                case 1: key = 54; break;
                case 2: key = 117; break;
                case 3: key = 31; break;
                default: key = 85; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public CodeInputWidget(InputState inputState)
    {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);
        try
        {
            this.state = inputState;

            // The document listener goes on the field returned here, so every keystroke re-runs
            // validateInput.
            textField = createSubTextField(strings[6], strings[8], null);
            textField.getDocument().addDocumentListener(this);

            addComponent(statusLabel, 0);
            addComponent(checkBox, 0);
            checkBox.setSelected(false);
            checkBox.addActionListener(this);
            addStretch(10);
            // Runs once at build time so the label text and checkbox visibility match the initial
            // field contents.
            validateInput();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void refresh()
    {
        try
        {
            validateInput();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    // ActionListener
    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == checkBox)
                validateInput();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
    }

     // OptionsProvider
    @Override
    public GenericObjectListener getListener()
    {
        return null;
    }

    @Override
    public boolean checkValid()
    {
        return validateInput();
    }

    @Override
    public void reset()
    {
        try
        {
            state.level = ValidationLevel.Normal;
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void applyValues()
    {
    }

    public boolean validateInput()
    {
        try
        {
            // Cleared first so every rejecting path leaves state.code empty and no stale code
            // survives.
            state.code = "";

            String code = textField.getText();
            statusLabel.setText("");

            // A two-character entry such as "ab" fails here before the character check runs.
            if (code.length() < 3)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[5]);
                return false;
            }

            if (!Tools_Strings.isAlphaNumeric(code, true, false))
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[4]);
                return false;
            }

            // The prefix is added before the in-use lookup, so the lookup and state.code both see
            // the prefixed name.
            code = strings[1] + code;

            boolean inUse = Config3.isNameInUse(code, true, true);
            
            // The checkbox is shown only for a taken name; ticking it confirms the reuse and turns
            // a failing result into a passing one.
            checkBox.setVisible(inUse);
            if (inUse)
            {
                if (checkBox.isSelected())
                {
                    state.code = code;
                    statusLabel.setForeground(highlightColor);
                    statusLabel.setText(String.format(strings[2], code));
                    
                    return true;
                }
                else
                {
                    statusLabel.setForeground(Color.red);
                    statusLabel.setText(String.format(strings[0], code));
                    
                    return false;
                }
            }
            
            state.code = code;
            statusLabel.setForeground(Color.blue);
            statusLabel.setText(String.format(strings[3], code));
            
            return true;
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
        // Reached only when an exception was logged; state.code keeps whatever was last assigned
        // before the throw.
        return false;
    }

    // DocumentListener
    @Override
    public void insertUpdate(DocumentEvent event)
    {
        try
        {
            validateInput();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void removeUpdate(DocumentEvent event)
    {
        try
        {
            validateInput();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void changedUpdate(DocumentEvent event)
    {
        try
        {
            // Attribute-only changes also re-validate, so all three document callbacks behave the
            // same.
            validateInput();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

}
