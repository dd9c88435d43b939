/*
 * Adds a menu of six items to a Swing menu bar and routes their clicks through one listener to
 * dialogs, a view setup and two table computations. processTable derives a velocity per layer for
 * each unskipped row of a table from elevation, velocity and travel-time columns, then fills
 * skipped rows with a distance-weighted average. computeCorrections turns boundary elevations and
 * layer velocities into one output column using values from ProcessSettings. Both methods share
 * fixed scratch arrays of 20 slots and check the static cancelled flag after each step, returning
 * early and leaving behind any columns they have already appended.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class VelocityMenu implements ActionListener
{

    //----------------------------------------------------------------------------------------------
    protected JMenu 			 		menu = new JMenu ( strings[16] );
    protected JMenuItem		     		pickItem;

    protected JMenuItem					picksItem;

    protected JMenuItem					runItem;
    protected JMenuItem		     		processItem;
    protected JMenuItem		     		calcItem;
    protected JMenuItem					componentItem;

    /**
     * Scratch arrays reused for every row by both processTable and computeCorrections; slots 0
     * through layerCount are written, so a sector count above 19 runs past the end and the catch
     * block ends the run.
     */
    protected double		      		elevations [] = new double [20];
    protected double		      		travelTimes [] = new double [20];
    protected double		      		layerThickness [] = new double [20];
    protected double		      		velocities [] = new double [20];
    protected double		      		layerVelocities [] = new double [20];    
    /**
     * Column indexes per boundary or layer, looked up again at the start of each table pass so
     * indexes found in one table are not used for another.
     */
    protected int		      			elevCols [] = new int [20];    
    protected int		       			dtCols [] = new int [20];
    protected int		      			velCols [] = new int [20];
    protected int		       			outCols [] = new int [20];

    /**
     * Set by runCalculation and dereferenced by computeCorrections, so computeCorrections is only
     * reached after settings were accepted.
     */
    protected ProcessSettings			settings;
    /**
     * Built on the first pick click and reused on later clicks.
     */
    protected ResultsDialog             resultsDialog = null;
    //----------------------------------------------------------------------------------------------
    public static boolean cancelled = false;
    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    public VelocityMenu (JMenuBar jMenuBar )
    {
        // Items are added to the menu in creation order, with a separator before the component
        // item; each item is registered with this listener so actionPerformed can match it by
        // identity.
        try {
            jMenuBar.add ( menu );
        
            pickItem              = createMenuItem ( menu, strings[14] );
        
            picksItem = createMenuItem ( menu, strings[17] );	

            //----------------------------------------------------------------------------------------------
            runItem               = createMenuItem ( menu, strings[11] );
        
            processItem           = createMenuItem ( menu, strings[15] );	
            calcItem              = createMenuItem ( menu, strings[12] );
            menu.addSeparator (  );
            componentItem         = createMenuItem ( menu, strings[13] );
        } catch (Exception e) {ExceptionMonitor.add (e);}
}

//----------------------------------------------------------------------------------------------
protected JMenuItem createMenuItem ( JMenu menu, String s )
{
    // Returns null if anything throws; a null item never equals an event source, so its branch in
    // actionPerformed never fires.
    try{    JMenuItem menuItem = new JMenuItem ( s );
                                            menu.add ( menuItem );
                                            menuItem.addActionListener ( this );
                                            return menuItem;
    	
    }catch (Exception e) {ExceptionMonitor.add (e); return null;}
}
//----------------------------------------------------------------------------------------------
//----------------------------------------------------------------------------------------------
protected void runBatch()
{
    // Shows a message, clears the view manager and adds one view with a fixed 200 by 100 size and
    // no axes, grid or auto scale.
    try{    JOptionPane.showMessageDialog( null, strings[5], "", JOptionPane.INFORMATION_MESSAGE );
    		AppContext appContext = AppContext.getInstance (  );
            AppContext.getEstimator().getParams().getSectorCount (  );
		
            ViewManager viewManager = appContext.getViewManager (  );
            viewManager.clear (  );
            DebugFlags2 view = new DebugFlags2();
            view.enabled = true;
            view.autoScale = false;
            view.width = 200;
            view.parameters.string_put ( strings[2], strings[7] );
            view.parameters.int_put ( strings[1], 12 );
            view.parameters.bool_put ( strings[6], false );
            view.parameters.bool_put ( strings[3], false );
            view.showAxes = false;
            view.showGrid = false;
            view.height = 100;
            view.visible = true;
            view.selected = false;
            view.parameters.bool_put ( strings[4], false );
            // The view is fully configured before it is added, and executeCommands runs only after
            // it is in the manager.
            viewManager.add ( view );
            appContext.executeCommands (  );
		
    }catch (Exception e) {ExceptionMonitor.add (e);}
	
}
//----------------------------------------------------------------------------------------------
protected void processTable(Table_Abstract table)
{
   try{		
            AppContext pecosApp = AppContext.getInstance (  );
            // layerCount is the sector count from the estimator parameters; boundaries 0 through
            // layerCount are read, which is one more boundary than there are layers.
            int layerCount = AppContext.getEstimator().getParams().getSectorCount (  );

            velCols [0] = table.column_indexOfColumn ( Pecos.getColNameVel ( 0 ) );
            elevCols [0] = table.column_indexOfColumn ( Pecos.getColNameElev ( 0 ) );

            // Boundary 0 holds only the top velocity and elevation; travel-time columns start at
            // boundary 1.
            for ( int i = 1; i <= layerCount; i++ )
            {
                    velCols [i] = table.column_indexOfColumn ( Pecos.getColNameVel ( i ) );
                    elevCols [i] = table.column_indexOfColumn ( Pecos.getColNameElev ( i ) );
                    dtCols [i] = table.column_indexOfColumn ( Pecos.getConvWave_DT ( i ) );

                    // cancelled is static and this class only reads it; each check returns at
                    // once, so a cancel partway through leaves the table partly filled.
                    if ( VelocityMenu.cancelled ) return;
            }

            for ( int i = 0; i < layerCount; i++ )
            {
                    // Appends one output column per layer and announces it; the position returned
                    // for layer i is stored in outCols[i].
                    outCols [i] = table.column_append ( Pecos.getConvWave_Vel ( i ), DataType.Double );
                    pecosApp.columnEvents().columnAdded ( table, Pecos.getConvWave_Vel ( i ) );

                    if ( VelocityMenu.cancelled ) return;
            }

            // A flag column marks rows to skip, and two position columns give the coordinates used
            // for interpolation distances.
            int col_skip = table.column_indexOfColumn ( strings[9] );
            int col_part = table.column_indexOfColumn ( strings[8] );
            int col_ypos = table.column_indexOfColumn ( strings[10] );

            // For each row of data . . .

            for ( int j = 0; j < table.row_count (); j++ )
            {
                    boolean skip = table.getBool ( j, col_skip );
                    if ( VelocityMenu.cancelled ) return;

                    // Skipped rows are filled in by the interpolation below.
                    if ( skip ) continue;

                    // Each row overwrites the scratch arrays, so only layerVelocities carries over
                    // between rows, and the loop below rewrites it in full before it is output.
                    elevations [0] = table.getDouble ( j, elevCols [0] );
                    velocities[0] = table.getDouble ( j, velCols [0] );
                    int start = 1;

                    // . . . Compute layer thicknesses & layer velocities for each row . . .

                    for ( int i = start; i <= layerCount; i++ ){
                                elevations [i] = table.getDouble ( j, elevCols [i] );
                                // Travel times are scaled by 0.001 before use; layerThickness[i-1]
                                // is the elevation drop from boundary i-1 to boundary i, so
                                // elevations 100 and 90 give 10.
                                travelTimes [i] = 0.001 * table.getDouble ( j, dtCols [i] );
                                velocities [i] = table.getDouble ( j, velCols [i] );
                                layerThickness [i - 1] = elevations[i - 1] - elevations [i];
                                if ( VelocityMenu.cancelled ) return;
                            }

                    for ( int i = 0; i < layerCount; i++ )
                    {
                            double upperDelay = 0;
                            // vel0 is the velocity at the base of layer i, read from boundary i+1.
                            double vel0 = velocities [i + 1];

                            // Sums the delay through each upper layer k, whose velocity has
                            // already been computed for this row; for layer 0 the loop is empty
                            // and upperDelay stays 0.
                            for ( int k = 0; k <= i - 1; k++ )
                            {
                                    // If an upper layer's velocity exceeds vel0, diff is negative,
                                    // Math.sqrt returns NaN, and the NaN carries into this layer's
                                    // velocity.
                                    double diff = vel0 * vel0 - layerVelocities [k] * layerVelocities [k];
                                    double delay = layerThickness [k] * Math.sqrt ( diff ) / ( vel0 * layerVelocities [k] );
                                    upperDelay = upperDelay + delay;
                                    if ( VelocityMenu.cancelled ) return;
                            }

                            double testOne = 0.001;
                            double testTwo = travelTimes [i + 1] - upperDelay;
                            // The remaining time has a floor of 0.001, so a delay larger than the
                            // travel time cannot make it zero or negative.
                            double test = Math.max ( testOne, testTwo );
                            // Example for layer 0 with thickness 10, vel0 2000 and a travel-time
                            // entry of 2 (giving 0.002): vel0 times test is 4, sqrt(100 + 16) is
                            // about 10.77, so the velocity is 20000 / 10.77, about 1857.
                            double velocity = layerThickness [i] * vel0 / Math.sqrt ( layerThickness [i] * layerThickness [i] + vel0 * vel0 * test * test );

                            layerVelocities [i] = velocity;
                    }

                    // The output columns for this row are written only after all layers are
                    // computed.
                    for ( int p = 0; p < layerCount; p++ )
                    {
                            table.putDouble ( j, outCols [p], layerVelocities [p] );
                            if ( VelocityMenu.cancelled ) return;
                    }
            }

            //******************** Now, Interpolate the Velocity Values ********************

            for ( int j2 = 0; j2 < table.row_count (); j2++ )
            {
                    // This second pass starts only once every unskipped row has its output values,
                    // because skipped rows average those values.
                    boolean skip = table.getBool ( j2, col_skip );
                    if ( VelocityMenu.cancelled ) return;

                    if ( skip )
                    {
                            double xdist = table.getDouble ( j2, col_part );
                            double zdist = table.getDouble ( j2, col_ypos );

                            for ( int u = 0; u < layerCount; u++ )
                            {
                                    double sum_xyv = 0;
                                    // Starting the weight sum at 1e-20 makes the result 0 when no
                                    // unskipped row exists, instead of 0 divided by 0.
                                    double sum_xy = 1e-20;

                                    // Distance-weighted average over the rows that are not skipped
                                    for ( int i = 0; i < table.row_count (); i++ )
                                    {
                                            boolean check = table.getBool ( i, col_skip );

                                            if ( VelocityMenu.cancelled ) return;
                                            if ( !check )
                                            {
                                                double xp = xdist - table.getDouble ( i, col_part );
                                                double zp = zdist - table.getDouble ( i, col_ypos );
                                                double vel = table.getDouble ( i, outCols [u] );
                                                // The weight falls with squared distance: a row at
                                                // distance 0 weighs 1, one at distance 10 weighs 100
                                                // / 200 = 0.5, and one at 30 weighs 0.1.
                                                double wt = 100 / ( 100 + xp * xp + zp * zp );

                                                sum_xyv = sum_xyv + vel * wt;
                                                sum_xy = sum_xy + wt;
                                            }
                                    }
                                    table.putDouble ( j2, outCols [u], sum_xyv / sum_xy );
                                    if ( VelocityMenu.cancelled ) return;
                            }
                    }
            }
            // Change events are sent once per output column and only after both passes; a cancel
            // before this point leaves the columns appended without a change event.
            for ( int i = 0; i < layerCount; i++ )
            {
                    pecosApp.columnEvents().columnChanged ( table, Pecos.getConvWave_Vel ( i ) );
                    if ( VelocityMenu.cancelled ) return;
            }
    }catch (Exception e) {ExceptionMonitor.add (e);}	
}
//----------------------------------------------------------------------------------------------
protected void processAll()
{	
   try{
   
    	// Shows a message, then processes the receiver table and after it the shot table; each
    	// call appends its own output columns.
    	JOptionPane.showMessageDialog( null, strings[18], "", JOptionPane.INFORMATION_MESSAGE );	
    	AppContext pecos = AppContext.getInstance (  );
         
        AppContext.getEstimator().getParams().getSectorCount (  );
         
        if ( true )
        {
            processTable ( pecos.receiverTable () );	
        }
        if ( true )
        {
            processTable ( pecos.shotTable () );
        }
   }catch (Exception e) {ExceptionMonitor.add (e);}
	
}

protected void reset(){}
protected void computeCorrections(Table_Abstract table)
{
	try{
		AppContext pecosApp = AppContext.getInstance (  );
        // The output column name, replacement velocity and stripping elevation all come from
        // settings, so runCalculation has to create settings first.
        String outputColumnStr = settings.outputColumn();
        double replacementVelocity = settings.replacementVelocity();
        double layerStrippingElev = settings.layerStrippingElevation();
	    int layerCount = AppContext.getEstimator().getParams().getSectorCount (  );
	
	    velCols [0] = table.column_indexOfColumn ( Pecos.getColNameVel ( 0 ) );
	    elevCols [0] = table.column_indexOfColumn ( Pecos.getColNameElev ( 0 ) );
	
	    for ( int i = 1; i <= layerCount; i++ )
	    {
	        velCols [i] = table.column_indexOfColumn ( Pecos.getColNameVel ( i ) );
	        elevCols [i] = table.column_indexOfColumn ( Pecos.getColNameElev ( i ) );
	        dtCols [i] = table.column_indexOfColumn ( Pecos.getConvWave_DT ( i ) );
	
	        if ( cancelled ) return;
	    }
	
	    for ( int i = 0; i < layerCount; i++ )
	    {
	        outCols [i] = table.column_append ( Pecos.getConvWave_Vel ( i ), DataType.Double );
	
	        if ( cancelled ) return;
	    }
	
	    // The output column is appended once per table and then filled row by row.
	    int outCol = table.column_append ( outputColumnStr, DataType.Double );	
	    // For each row of data . . .
		
	    for ( int j = 0; j < table.row_count (); j++ )
	    {
	        if ( cancelled ) return;
	
	        double total = 0;
	
	        // For each layer, total adds 1000 times the elevation drop between its boundaries
	        // divided by the value in that layer's outCols column.
	        for ( int i = 0; i < layerCount; i++ )
	        {
	            double thickness = table.getDouble ( j, elevCols [i] ) - table.getDouble ( j, elevCols [i + 1] );
	            total = total + 1000 * thickness / table.getDouble ( j, outCols [i] );
	
	            if ( cancelled ) return;
	        }
			
	        // Example with one layer: a drop of 10 over velocity 1000 gives total 10; a stripping
	        // elevation 20 above the bottom boundary over a replacement velocity of 1000 gives 20;
	        // the row stores 20 - 10 = 10. A zero divisor gives an infinite or NaN value, not an
	        // exception.
	        table.putDouble ( j, outCol, 1000 * ( layerStrippingElev - table.getDouble ( j, elevCols [layerCount] ) ) / replacementVelocity - total );
			
	        if ( cancelled ) return;
	    }
		
	    // Added and changed events are sent only after every row is written.
	    pecosApp.columnEvents().columnAdded(table, outputColumnStr);
	    pecosApp.columnEvents().columnChanged(table, outputColumnStr);
	}catch (Exception e) {ExceptionMonitor.add (e);}
	
}
//----------------------------------------------------------------------------------------------
//----------------------------------------------------------------------------------------------
protected void runCalculation()
{
    try{	
            // A new ProcessSettings is built on each run; if its accepted flag is false, no table
            // is touched.
            settings = new ProcessSettings();    	
            if ( !settings.accepted ) return;
			AppContext pecosApp = AppContext.getInstance (  );
	        computeCorrections(pecosApp.receiverTable());
			
	        computeCorrections(pecosApp.shotTable());
    	// Tables are refreshed once, after the receiver and shot corrections are both written.
    	pecosApp.refreshTables();
    }catch (Exception e) {ExceptionMonitor.add (e);}
}

//----------------------------------------------------------------------------------------------
@Override
public void actionPerformed ( ActionEvent evt )
{
        try{   
                // Dispatch compares the event source by identity with each stored item; the pick
                // branch creates its dialog only once and displays it on every click.
                IComponentManager winManager = SharedApplicationData.singleton().getComponentManager();    
                if ( evt.getSource () == componentItem ){winManager.showComponent ( ComponentWindow.class.getName(), strings[0], strings[0], true );}           
                else if ( evt.getSource () == calcItem ){runCalculation ();}
                else if ( evt.getSource () == processItem ){processAll ();}
                else if ( evt.getSource () == runItem ){runBatch ();}
                else if ( evt.getSource () == picksItem ){new TraceDialog( ComponentType.Picks, true );}
                else if ( evt.getSource () == pickItem ){if ( resultsDialog == null ){ resultsDialog = new ResultsDialog(false);  }                                                                
                                                      resultsDialog.display();
                                                      
                }                
        }catch (Exception e) {ExceptionMonitor.add (e);}               
}

/**
 * Menu labels, message text, column names and view parameter keys used throughout the class.
 */
private static final String[] strings;
/**
 * Runs once at class initialization, before any instance field initializer such as the menu reads
 * the table. Each character is XORed with one of five keys chosen by its position modulo 5, and
 * each resulting string is interned.
 */
static
{
   String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
   String[] s = new String[encoded.length];
   for (int index = 0; index < encoded.length; index++)
   {
      char[] chars = encoded[index].toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
         int key;
         switch (k % 5)
         {
         case 0:
            key = 119;
            break;
         case 1:
            key = 21;
            break;
         case 2:
            key = 123;
            break;
         case 3:
            key = 118;
            break;
         default:
            key = 27;
            break;
         }
         chars[k] = (char)(chars[k] ^ key);
      }
      s[index] = new String(chars).intern();
   }
   strings = s;
}
//----------------------------------------------------------------------------------------------
//----------------------------------------------------------------------------------------------
}
