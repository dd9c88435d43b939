/*
 * Holds one polygon-style parameter entry in public fields and renders a one-line summary of it.
 * Field initializers run before the constructor body, so the keyword fields already hold their
 * lookupTable values when load runs. load copies the sort index and draw flags from the AppContext
 * singleton. A failure there goes to ExceptionMonitor instead of being thrown, keeping any
 * defaults not yet replaced. describe compares kind against the keyword fields, ignoring case, to
 * choose which fragments to append.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonParams {

	public PolygonParams(){
		try{
			this.load();
		}catch(Exception f){
			ExceptionMonitor.add(f);
		}
		return;
	}
	/**
	 * sortIndex is assigned first, so a failure while reading settings also leaves drawFlags
	 * unassigned; calling load again refreshes both.
	 */
	public void load(){
		try{
			AppContext c = AppContext.getInstance();
			this.sortIndex = AppContext.getInstance().getSettings().getSortIndex();
			this.drawFlags = c.getDrawFlags();
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
		return;
	}
	/**
	 * Entries 0 to 10 are summary fragments used by describe, with 9 as its error result; 11 to 17
	 * seed the keyword fields.
	 */
	private static final String[] lookupTable;
	// Every entry is stored encoded and decoded with the same five-value key.
	static { String[] g = new String[18];
	 String[] encoded = {
		"",   // #0
		"",   // #1
		"",   // #2
		"",   // #3
		"",   // #4
		"",   // #5
		"",   // #6
		"",   // #7
		"",   // #8
		"",   // #9
		"",   // #10
		"",   // #11
		"",   // #12
		"",   // #13
		"",   // #14
		"",   // #15
		"",   // #16
		""    // #17
	 };
	 for( int h = 0; h < encoded.length; h++ ) {
	    char[] t = encoded[h].toCharArray();
	    for( int pos = 0, j = ( t ).length; j > pos; pos++ ) {
	     switch( pos % 5 ) {
	      case 0:
		    t[pos] ^= 41;
		    break;
	      case 1:
		    t[pos] ^= 101;
		    break;
	      case 2:
		    t[pos] ^= 96;
		    break;
	      case 3:
	        t[pos] ^= 35;
		    break;
	      default:
	        t[pos] ^= 44;
			break;}}
	    g[h] = new String(t).intern();
	  }
	 lookupTable = g;
	}
	public DrawFlags drawFlags;
	public int sortIndex = 1;
	public GeometryType geometryType = GeometryType.Nothing;
	public String label = "";
	public int seqNumber = 0;
	public boolean enabled = false;
	public boolean hasValue = false;
	public boolean flagged = false;
	public String description;
	public String text = "";
	public String kind = "";
	public String keywordType = lookupTable [17];
	/**
	 * Reassigning a keyword field changes which describe branch a given kind selects.
	 */
	public String keywordRadius = lookupTable [12];
	public String keywordPolygon = lookupTable [15];
	public String keywordSpacing = lookupTable [11];
	public String keywordDepth = lookupTable [14];
	public String keywordHeight = lookupTable [16];
	public String keywordWidth = lookupTable [13];
	public String valueText = "";
	public boolean autoScale = true;
	public double originX = 0;
	public double originY = 0;
	public double polygonX = 0;
	public double polygonY = 0;
	public PolygonUsage polygonUsage = PolygonUsage.NotUsed;
	public double radius = 0;
	public PolygonUsage rangeUsage = PolygonUsage.NotUsed;
	public double spacing = 0;
	public PolygonUsage spacingUsage = PolygonUsage.NotUsed;
	public boolean dirty = false;

    /**
     * Starts from kind and appends fragments; the checks are separate ifs, so every keyword that
     * matches contributes. For example, kind matching keywordRadius with radius 2.5 and rangeUsage
     * Inside gives kind + lookupTable[10] + "2.5" + lookupTable[0]. NotUsed adds nothing. A null
     * kind throws, which is caught, and lookupTable[9] is returned.
     */
    public String describe(){
    	String result = "";
    	try{
    		result = this.kind;
	    	if(this.kind.equalsIgnoreCase(this.keywordHeight)){
	    		// The height case replaces the result with valueText formatted into
	    		// lookupTable[5], instead of appending.
	    		result = String.format(lookupTable[5], valueText);
	    	}if(this.kind.equalsIgnoreCase(this.keywordWidth)){
	    		result = result + lookupTable[7];
	    	}if(this.kind.equalsIgnoreCase(this.keywordDepth)){
	    		if(this.autoScale){
	    			result = result + lookupTable[4];
	    		}else{
	    			result = result + lookupTable[2];
	    		}
	    	}if(this.kind.equalsIgnoreCase(this.keywordSpacing)){
		    	// Under the spacing keyword the polygonX and polygonY coordinates are shown,
		    	// qualified by polygonUsage.
		    	result = result + lookupTable[6] + Double.toString(this.polygonX) + lookupTable[3] + Double.toString(this.polygonY);
		    	if(this.polygonUsage == com.SoldeBex.Shared.PolygonUsage.Inside){
		    		result = result + lookupTable[0];
		    	}if(this.polygonUsage == com.SoldeBex.Shared.PolygonUsage.Outside){
	    			result = result + lookupTable[1];
		    	}
	 		}if(this.kind.equalsIgnoreCase(this.keywordPolygon)){
	    		result = result + lookupTable[8] + Double.toString(this.spacing);
		    	if(this.spacingUsage == com.SoldeBex.Shared.PolygonUsage.Inside){
		    		result = result + lookupTable[0];
		    	}if(this.spacingUsage == com.SoldeBex.Shared.PolygonUsage.Outside){
		    		result = result + lookupTable[1];
		    	}
	 		}if(this.kind.equalsIgnoreCase(this.keywordRadius)){
	    		result = result + lookupTable[10] + Double.toString(this.radius);
		    	if(this.rangeUsage == com.SoldeBex.Shared.PolygonUsage.Inside){
		    		result = result + lookupTable[0];
		    	}if(this.rangeUsage == com.SoldeBex.Shared.PolygonUsage.Outside){
		    		result = result + lookupTable[1];
		    	}
	 		}
		}catch(Exception e){
			ExceptionMonitor.add(e);
			return lookupTable[9];
		}
    	return result;
    }

}
