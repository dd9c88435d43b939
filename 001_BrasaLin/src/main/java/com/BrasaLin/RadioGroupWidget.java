/*
 * Shows a titled row or column of mutually exclusive radio buttons, one per option string, and
 * broadcasts to subscribers of getListener whenever a button is clicked. The ButtonGroup keeps at
 * most one button selected, and the list keeps the buttons in option order so that indexes match
 * the options passed in.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioGroupWidget extends LinearLayoutWidget implements ActionListener {
    protected GenericObjectListener listener;
    protected ArrayList<JRadioButton> buttons;
    protected ButtonGroup buttonGroup;
    public GenericObjectListener getListener(){ return listener; }
    public RadioGroupWidget( LinearLayoutWidget.Direction direction, String title, String ...options ){
        super( direction, 0, title );
        listener = new GenericObjectListener();
        buttons = new ArrayList<>();
        buttonGroup = new ButtonGroup();
        try {
            for(String label : options ){
                JRadioButton btn = new JRadioButton( label );
                addComponent( btn, 0 );
                btn.addActionListener( this );
                buttonGroup.add( btn );
                buttons.add( btn );
            }
            // The first option starts selected; with no options, get(0) throws and the exception
            // is recorded instead.
            buttons.get(0).setSelected( true );
        }
        catch(Exception e){ ExceptionMonitor.add( e ); }
    }
    public void setSelectedIndex( int index ){
        try{
            // An out-of-range index is recorded by the monitor and leaves the selection unchanged;
            // setSelected fires no action event, so no broadcast follows.
            buttons.get(index).setSelected( true );
        }
        catch( Exception e ){ ExceptionMonitor.add( e ); }
    }
    /**
     * Scans in option order and returns the first selected index; if nothing is selected it falls
     * back to 0, the same answer as for the first option.
     */
    public int getSelectedIndex(  ){
        int index = 0;
        try{
            for( index=0; index < buttons.size(); ++index){
                if ( buttons.get(index).isSelected() )
                    return index;
            }
        }
        catch( Exception e ){ ExceptionMonitor.add( e ); }
        return 0;
    }
    @Override
    public void actionPerformed( ActionEvent ae ){
        try{
            // Fires on any click of a member button, including a re-click of the one already
            // selected; the payload is null, so callers read getSelectedIndex.
            listener.broadcast( this, null );
        }
        catch(Exception e){ ExceptionMonitor.add( e ); }
    }
}
