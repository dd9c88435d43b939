/*
 * Lets the user type a project name, checks it on every edit, and shows a red or blue status
 * message plus the resulting target path. The constructor builds a four-row grid, registers the
 * widget as a listener on the text field's document, and runs validateName once. After that, each
 * insert, remove or change event reruns validateName, stores the result in valid, and broadcasts
 * to whoever subscribed through getListener. validateName reads projectType to pick a base
 * directory, so that field must be set before the first check. All label texts come from the
 * static strings table, which is filled when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ProjectPathWidget extends GridLayoutWidget implements DocumentListener {
    protected JTextField pathField;
    protected JLabel pathLabel;
    protected JLabel errorLabel;

    /**
     * Public and read on every validation; a new value takes effect only at the next edit or the
     * next explicit validateName call.
     */
    public ActionFlags projectType;

    /**
     * Cached result of the last validateName run, made by the constructor, setPath or a document
     * event; isNameValid returns it without revalidating.
     */
    protected boolean valid;

    protected GenericObjectListener listener;

    public ProjectPathWidget( int margin, ActionFlags projectType){
        super( margin, strings[2] );

        listener = new GenericObjectListener();

        pathField = new JTextField( "" );
        errorLabel = new JLabel( "", JLabel.LEFT );
        pathLabel = new JLabel( "", JLabel.LEFT );
        try {
            this.projectType = projectType;

            // The field's text is still empty when the listener is attached, so no event fires
            // during construction; the explicit call at the end of the try block produces the
            // initial state.
            pathField.getDocument().addDocumentListener( this );
            // Each row holds a caption in column 0 and a value in column 1; row is
            // post-incremented once the value cell is placed, which gives rows 0 to 3.
            int row = 0;

            addComponent( new JLabel( strings[4] ), row++, 1, 0.0, 10.0 );
            addComponent( new JLabel( strings[3] ), row, 0, 0.0, 0.0 );
            addComponent( pathField, row++, 1, 0.0, 10.0 );
            addComponent( new JLabel( strings[1] ), row, 0 );
            addComponent( errorLabel, row++, 1, 1.0, 10.0 );
            addComponent( new JLabel( strings[0] ), row, 0, 0.0, 0.0 );
            addComponent( pathLabel, row++, 1, 1.0, 10.0 );
            Tools_Widget.adjustFontSize( pathLabel, -2 );
            valid = validateName();
        }
        catch( Exception e ){ ExceptionMonitor.add( e ); }
    }

    public void setPath( String path ){
        try{
            // setText fires document events, so the listener methods have already validated and
            // broadcast before the assignment below repeats the check.
            pathField.setText( path );
            valid = validateName();
        }
        catch( Exception e ){ ExceptionMonitor.add( e ); }
    }
    public GenericObjectListener getListener(){ return listener; }
    public String getPath(){ return pathField.getText(); }
    public void setPathWithoutValidation( String path ){
        try{
            // Replacing the text still notifies this widget's document listener, so insertUpdate
            // or removeUpdate revalidate and broadcast; only the extra call that setPath makes is
            // left out.
            pathField.setText( path );
        }
        catch( Exception e ){ ExceptionMonitor.add( e ); }
    }

    /**
     * Checks run in order and the first failure wins: at least three characters, then the
     * character-set test, then the first character, then the base directory, then whether the
     * target already exists. For example, "ab" stops at the length test, while "ab1" passes it and
     * continues. Each failure sets red text and returns false; success sets blue text. The status
     * label is cleared first so an earlier message never lingers.
     */
    public boolean validateName(){
        try{
            String name = pathField.getText();
            errorLabel.setText( "" );
            boolean lengthTest = name.length() >= 3;

            if ( ! lengthTest ) {
                errorLabel.setForeground( Color.red );
                errorLabel.setText( strings[6] );
                return false;
            }
            boolean charsetTest = Tools_Strings.isAlphaNumeric( name, true, true, true );
            if ( ! charsetTest ) {
                errorLabel.setForeground( Color.red );
                errorLabel.setText( strings[5] );
                return false;
            }
            if ( ! Tools_Strings.startsWithLetterOrNumber( name ) ) {
                errorLabel.setForeground( Color.red );
                errorLabel.setText( strings[13] );
                return false;
            }
            // A projectType that matches none of the five branches leaves the base path as
            // assigned here.
            String path = "";
            if ( projectType == ActionFlags.Statics )
                path = SharedApplicationData.staticsProjectPath();
            else if ( projectType == ActionFlags.AVO )
                path = SharedApplicationData.avoProjectPath();
            else if ( projectType == ActionFlags.Velocity )
                path = SharedApplicationData.velocityProjectPath();
            else if ( projectType == ActionFlags.Geometry )
                path = SharedApplicationData.geometryProjectPath();
            else if ( projectType == ActionFlags.Residual )
                path = SharedApplicationData.residualProjectPath();

            // The name is appended directly, with no separator added here.
            String fullPath = path + "" + name;

            String pathLabelText = fullPath;

            // Only Statics and Residual get an extra suffix on the displayed path; for the other
            // types the label shows fullPath unchanged.
            if ( projectType == ActionFlags.Statics )
                pathLabelText = fullPath + strings[12];
            else if ( projectType == ActionFlags.Residual )
                pathLabelText = fullPath + strings[11];
            // The path label is updated before the existence checks, so it shows the target even
            // when the name is then rejected.
            pathLabel.setText( pathLabelText );

            if ( ! Tools_FileSystem.exists_path( path ) ){
                errorLabel.setForeground( Color.red );
                errorLabel.setText( strings[10] );
                return false;
            }
            // Both the bare target and the suffixed label path are tested, so a name is rejected
            // if either one already exists.
            if ( Tools_FileSystem.exists_path( fullPath ) ){
                errorLabel.setForeground( Color.red );
                errorLabel.setText( strings[9] );
                return false;
            }
            if ( Tools_FileSystem.exists_path( pathLabelText ) ){
                errorLabel.setForeground( Color.red );
                errorLabel.setText( strings[9] );
                return false;
            }
            errorLabel.setForeground( Color.blue );
            errorLabel.setText( strings[7] );

            return true;
        }
        catch( Exception e ){
            ExceptionMonitor.add( e );
            errorLabel.setText( strings[8] );
            return false;
        }
    }
    @Override
    public void insertUpdate( DocumentEvent e ){
        try{
            this.valid = validateName();
            // The broadcast carries no validity flag, so subscribers learn the result through
            // isNameValid.
            listener.broadcast(this, null);
        }
        catch( Exception ee ){ ExceptionMonitor.add( ee ); }
    }
    @Override
    public void removeUpdate( DocumentEvent e ){
        try{
            this.valid = validateName();
            listener.broadcast(this, null);
        }
        catch( Exception ee ){ ExceptionMonitor.add( ee ); }
    }
    @Override
    public void changedUpdate( DocumentEvent e ){
        try{
            this.valid = validateName();
            listener.broadcast(this, null);
        }
        catch( Exception ee ){ ExceptionMonitor.add( ee ); }
    }
    public void disableInput(){
        try{
            pathField.setEnabled( false  );
            // Disables both the field and the surrounding widget container; enableInput reverses
            // both.
            setEnabled( false );
        }
        catch( Exception e ){ ExceptionMonitor.add( e ); }
    }
    public void enableInput(){
        try{
            pathField.setEnabled( true );
            setEnabled( true );
        }
        catch( Exception e ){ ExceptionMonitor.add( e ); }
    }
    public boolean isNameValid(){
        return valid;
    }

    // UI texts, stored XOR-encoded
    private static final String strings[];

    static {
        String encoded[] = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "",
        };
        // Runs once at class load, before any instance is built, so the constructor's labels can
        // index the table; all indexes from 0 through 13 are used.
        strings = new String[encoded.length];
        for ( int i = 0; i < encoded.length; ++i )
            strings[i] = decode( encoded[i] );
    }

    /**
     * Each character is XOR-ed with one of five keys picked by its position modulo 5, so the key
     * sequence repeats every five characters; the result is interned.
     */
    private static String decode( String s ){
        char[] chars = s.toCharArray();
        for ( int i = 0; i < chars.length; ++i ){
            int key;
            switch ( i % 5 ){
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }
}
