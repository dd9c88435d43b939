/*
 * Opens a JDBC connection through DriverManager as this DataSource, building the URL from one of
 * two stored prefixes, the database name and a fixed suffix, and turns auto-commit off. Any
 * failure prints the stack trace, shows an error dialog naming the database and ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection2 extends DataSource {
		private static final String[] messages = decode (new String[] {"", "", "", "", ""});


		// Strings are stored masked with a rolling five-value XOR key
		private static String[] decode (String[] values) {
			String[] result = new String [values.length];
			for (int n = 0; n < values.length; n++) {
				char[] chars = values[n].toCharArray ();
				for (int c = 0; c < chars.length; c++) {
					int mask;
					// Each character is XORed with the key value at position c mod 5, so the sixth
					// character reuses the first value; running decode twice gives back the input.
					switch (c % 5) {
						case 0:  mask = 6;   break;
						case 1:  mask = 61;  break;
						case 2:  mask = 8;   break;
						case 3:  mask = 107; break;
						default: mask = 14;  break;
					}
					chars[c] = (char)(chars[c] ^ mask);
				}
				result[n] = new String (chars).intern ();
			}
			return result;
		}


		public DatabaseConnection2  (boolean rootConnection, String databaseName) throws Exception {
			super ();

			try {
				urlPrefix = (rootConnection ? DatabaseConnection2.messages[3] : DatabaseConnection2.messages[4]);

				this.name = databaseName;
				url = urlPrefix + databaseName;
				url = url + DatabaseConnection2.messages[1];

				connection  = DriverManager.getConnection (url);
				// With auto-commit off, changes made through this connection take effect only
				// after an explicit commit.
				connection.setAutoCommit (false);
				connected = true;
			}
			catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog (null, DatabaseConnection2.messages[2], DatabaseConnection2.messages[0] + databaseName, JOptionPane.ERROR_MESSAGE);
				System.exit (1);
			}
		}
	}
