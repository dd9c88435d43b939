package com.BrasaLin;

import java.util.ArrayList;

public class IndexedList {

    public int id;
    public ArrayList<Integer> values;
    public int count;
    
    public IndexedList(int id) {
        
        values = new ArrayList<Integer>();
        count = 0;
        
        this.id = id;
        
    }
}
