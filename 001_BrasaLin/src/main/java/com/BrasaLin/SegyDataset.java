/*
 * Pairs one ScoreTable owner with a Segy reference, initially null, and an initially empty list of
 * SentinelValues traces.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;

import java.util.ArrayList;

public class SegyDataset {

	protected SegyDataset(ScoreTable table){
		this.owner = table;
		this.segy = null;
		this.traces = new ArrayList<SentinelValues>();
		return;
	}
	final ScoreTable owner;
	public Segy segy;
	public ArrayList<SentinelValues> traces;
	
	
}
