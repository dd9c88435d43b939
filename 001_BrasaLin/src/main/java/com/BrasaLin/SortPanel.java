/*
 * Vertical panel for choosing how an Ensemble is sorted: two radio buttons and three RuntimeFlags3
 * sections (shot, receiver, summary) whose selections feed sortEnsemble. A radio click or any
 * section change makes the panel rebroadcast through its own GenericObjectListener, so outside
 * code subscribes once instead of to every widget. pickerState holds the controls under keys from
 * the static string table, and loadParameters and reset act on all of them through it. Every
 * public method except the five getters reports exceptions to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SortPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
    
    /**
     * Holds every registered control, so load and reset reach all of them through one object.
     */
    protected FormOwner pickerState;    
    protected PickPlaneEnum pickPlane;
    protected EnsembleGroupManager groupManager;
    /**
     * Notified, with this panel as source and null data, on each radio click and each section
     * change.
     */
    protected GenericObjectListener listeners;
    
    protected JRadioButton radioShot;
    protected JRadioButton radioReceiver;
    protected ButtonGroup radioGroup;
    
    protected RuntimeFlags3 shotSection;
    protected RuntimeFlags3 receiverSection;
    protected RuntimeFlags3 summarySection;
    
    public EnsembleGroupManager getGroupManager()
    {
        return groupManager;
    }
    
    public GenericObjectListener getListeners()
    {
        return listeners;
    }
    
    public SortPanel()
    {
        super(LinearLayoutWidget.Direction.Vertical, 4, null);
        
        pickerState = new FormOwner(); 
        pickPlane = PickPlaneEnum.Shot;
        groupManager = new EnsembleGroupManager();
        listeners = new GenericObjectListener();
        radioGroup = new ButtonGroup();
        
        try
        {
            radioShot = new JRadioButton(strings[11]);
            radioReceiver = new JRadioButton(strings[8]);
            radioShot.addActionListener(this);
            radioReceiver.addActionListener(this);
            // One ButtonGroup makes the two buttons exclusive; shot starts selected.
            radioGroup.add(radioShot);
            radioGroup.add(radioReceiver);
            radioShot.setSelected(true);
            summarySection = new RuntimeFlags3(3, strings[14]);
            shotSection = new RuntimeFlags3(3, strings[5]);
            // For both pick planes, the shot section's defaults end in strings[2] and the receiver
            // section's in strings[3]; sortEnsemble tests for these same entries.
            shotSection.setDefault(PickPlaneEnum.Shot, strings[4], strings[2]);
            shotSection.setDefault(PickPlaneEnum.Receiver, strings[7], strings[2]);
            receiverSection = new RuntimeFlags3(3, strings[13]);
            receiverSection.setDefault(PickPlaneEnum.Shot, strings[4], strings[3]);
            receiverSection.setDefault(PickPlaneEnum.Receiver, strings[7], strings[3]);            
            // The panel subscribes to all three sections, so each change reaches
            // handleGenericObjectListener.
            shotSection.getListener().addListener(this);
            receiverSection.getListener().addListener(this);  
            summarySection.getListener().addListener(this);                        
            addComponent(radioShot,0);
            addComponent(shotSection,0);
            addComponent(receiverSection,0);
            createGapLabel(15);
            addComponent(radioReceiver,0);       
            addComponent(summarySection,0);
            createGapLabel(15);   
            addStretch(12);       
            Tools_Widget.adjustFontSize(this,-2,null,true);
            // The key strings[9] is registered three times, with 0 and with each radio button;
            // each section gets its own key and two strings.
            pickerState.register(strings[9],0);
            pickerState.register(strings[9],radioShot);
            pickerState.register(strings[9],radioReceiver);            
            pickerState.register(strings[6],summarySection,strings[12],strings[16]);
            pickerState.register(strings[10],shotSection,strings[4],strings[2]);
            pickerState.register(strings[15],receiverSection,strings[4],strings[3]);            
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        
    }
    
    /**
     * Also selects the receiver radio, so isRadioSelected then returns false.
     */
    public void setSummary(String name, String value)
    {
        try
        {
            summarySection.select(name, value);
            radioReceiver.setSelected(true);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public String getSummaryName()
    {
        return summarySection.getSelectedName();
    }
    
    public String getSummaryValue()
    {
        return summarySection.getSelectedValue();
    }
            
    public boolean isRadioSelected()
    {            
        return radioShot.isSelected();
    }
    
    public void sortEnsemble(Ensemble ensemble)
    {
        final boolean flag = Preferences.flag;
        try
        {
            // A null ensemble returns without sorting or reporting anything.
            if(ensemble == null)
            {
                return;
            }
            // The shot section's selected value chooses the sort: with Preferences.flag false, a
            // case-insensitive match with strings[2], strings[3] or strings[1] picks sortInt; any
            // other value, or the flag true, picks sortDouble.
            String s_type = shotSection.getSelectedValue();
            boolean isInt = s_type.equalsIgnoreCase(strings[2]);
            if(!flag && !isInt)
            {
                isInt = s_type.equalsIgnoreCase(strings[3]);
            }
            if(!flag && !isInt)
            {
                isInt = s_type.equalsIgnoreCase(strings[1]);
            }
            if(!flag && isInt)
            {
                // The int sort takes the name and value of both sections, while the double sort
                // takes only the shot section's; a null selected value throws at equalsIgnoreCase
                // and leaves the ensemble unsorted.
                ensemble.sortInt(0, shotSection.getSelectedName(),shotSection.getSelectedValue(),receiverSection.getSelectedName(),receiverSection.getSelectedValue());
            }
            else
            {
                ensemble.sortDouble(0,shotSection.getSelectedName(),shotSection.getSelectedValue());
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void applyHeaders(EnsembleHeaderDictionary dict)
    {
        try
        {
            // The one dictionary is passed to the sections in order; if one throws, the later
            // sections keep their previous dictionary.
            shotSection.setDictionary(dict);
            receiverSection.setDictionary(dict);
            summarySection.setDictionary(dict);            
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void loadParameters(ParameterTree params)
    {
        try
        {
            // Hands the subtree under key strings[0] to pickerState; a null params throws inside
            // the try and is reported.
            pickerState.load(params.ParameterTree_get(strings[0]));            
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void reset()
    {
        try
        {
            pickerState.reset();
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void setPickPlane(PickPlaneEnum p)
    {
        try
        {   
            // The field is stored first, then the sections are updated in order, so a failure
            // partway leaves the later sections on the previous plane.
            pickPlane = p;
            shotSection.setPickPlane(p);
            receiverSection.setPickPlane(p);
            summarySection.setPickPlane(p);            
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            // The event is dropped; listeners get only this panel as source.
            listeners.broadcast(this, null);           
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }        
    }
        
    public void handleGenericObjectListener(Object source, Object data)
    {
        try
        {
            // A section change is forwarded the same way, discarding the source and data received.
            listeners.broadcast(this, null); 
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        } 
    }
    
    /**
     * The constructor and methods index these slots directly, so reordering the encoded entries
     * changes labels and keys.
     */
    private static final String[] strings = new String[17];
    
    // Decodes the XOR-masked string table.
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for(int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for(int k = 0; k < chars.length; k++)
            {
                int key;
                switch(k % 5)
                {
                    case 0: key = 23; break;
                    case 1: key = 116; break;
                    case 2: key = 98; break;
                    case 3: key = 33; break;
                    default: key = 6; break;
                }
                chars[k] = (char)(chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
    
}
