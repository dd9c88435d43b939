/*
 * Holds an integer id, a list of integer values that starts empty, and a primaryRow that starts at
 * zero.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IndexedList {

    public int id;
    public ArrayList<Integer> values;
    public int primaryRow;
    
    public IndexedList(int id) {
        
        values = new ArrayList<Integer>();
        primaryRow = 0;
        
        this.id = id;
        
    }
}
