/*
 * Opens a JDBC connection whose URL is a decoded prefix, the given name and a decoded suffix, then
 * turns auto-commit off so changes stay pending until committed. Any failure prints the stack
 * trace, shows an error dialog whose title ends with the name, and ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends DataSource{
	public DatabaseConnection(String name) throws Exception{
		try{
			urlPrefix = DatabaseConnection.decodedStrings[2];
			this.name = name;

			//Connect to the database.
			url = urlPrefix+name;
			url+= DatabaseConnection.decodedStrings[3];
			connection = DriverManager.getConnection(url);
			connection.setAutoCommit(false);
			connected = true;
		}catch(Exception e){e.printStackTrace();JOptionPane.showMessageDialog(null,DatabaseConnection.decodedStrings[1],DatabaseConnection.decodedStrings[0]+name,JOptionPane.ERROR_MESSAGE);System.exit(1);}
	}
	
	/**
	 * Filled once by the static block when the class loads, so it is ready before any constructor
	 * reads it.
	 */
	private static final String[] decodedStrings;
	static {
		String[] encoded = {"", "", "", ""};
		String[] decoded = new String[encoded.length];
		for(int n=0;n<encoded.length;n++) decoded[n] = decode(encoded[n]);
		decodedStrings = decoded;
	}

	// XOR with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i % 5) {
				case 0: key = 108; break;
				case 1: key = 12; break;
				case 2: key = 68; break;
				case 3: key = 71; break;
				default: key = 9; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	}
