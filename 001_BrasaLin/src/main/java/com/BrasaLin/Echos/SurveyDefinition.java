/*
 * Describes a survey layout as a name, a title and two ordered lists of field specifications,
 * primary and secondary. The static factories build preset definitions by filling those lists with
 * FieldSpec entries whose texts come from a string table decoded once when the class is
 * initialized.
 */
package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

public class SurveyDefinition {
	String name;
	String title;

	List<FieldSpec> primaryFields;
	List<FieldSpec> secondaryFields;

	/**
	 * Both lists start empty and non-null, so callers and the factories can add to them without
	 * null checks.
	 */
	public SurveyDefinition() {
		primaryFields = new ArrayList<FieldSpec>();
		secondaryFields = new ArrayList<FieldSpec>();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the live list rather than a copy; the factories rely on this to add entries
	 * directly.
	 */
	public List<FieldSpec> getPrimaryFields() {
		return primaryFields;
	}
	
	public List<FieldSpec> getSecondaryFields() {
		return secondaryFields;
	}
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	
	public String getTitle() { return title; };
	/**
	 * Writes the same field as setTitle.
	 */
	public void setDisplayTitle(String title) { this.title = title; }
	
	/** String literals. */
	private static final String[] strings = {
	    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
	    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
	};

	/** Reverses the XOR masking applied to the string literals of this class. */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats every five characters, so index 7 uses the case 2 mask; XOR with
			// the same mask restores the original character.
			switch (i % 5) {
				case 0: mask = 93; break;
				case 1: mask = 126; break;
				case 2: mask = 122; break;
				case 3: mask = 19; break;
				default: mask = 16; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public static SurveyDefinition createDefaultDefinition() {
		SurveyDefinition sd = new SurveyDefinition();
		sd.setName(strings[1]);
		sd.setDisplayTitle(strings[2]);
		
		// List order follows add order: this entry first, then title, then the start field.
		FieldSpec fsP = new FieldSpec(strings[5], strings[4], strings[4]);
		FieldSpec fsTitle =  new FieldSpec (strings[7], strings[2], strings[0]);
		FieldSpec fsStartFN =  new FieldSpec (strings[8], strings[2], strings[9]);
		FieldSpec fsSecFN =  new FieldSpec (strings[3], strings[2], strings[6]);
		
		sd.getPrimaryFields().add(fsP);
		sd.getPrimaryFields().add(fsTitle);
		sd.getPrimaryFields().add(fsStartFN);
		sd.getSecondaryFields().add(fsSecFN);
		
		return sd;
	}

	public static SurveyDefinition createAlternateDefinition() {
		SurveyDefinition sd = new SurveyDefinition();
		sd.setName(strings[12]);
		sd.setDisplayTitle(strings[9]);
		
		// Reuses the default's first three FieldSpec arguments but has no counterpart of the
		// default's leading primary entry.
		FieldSpec fsTitle = new FieldSpec(strings[7], strings[10], strings[0]);
		FieldSpec fsStartFN = new FieldSpec(strings[8], strings[10], strings[9]);
		FieldSpec fsSecFN = new FieldSpec(strings[3], strings[11], strings[6]);
		
		sd.getPrimaryFields().add(fsTitle);
		sd.getPrimaryFields().add(fsStartFN);
		sd.getSecondaryFields().add(fsSecFN);
		
		return sd;
	}
}
