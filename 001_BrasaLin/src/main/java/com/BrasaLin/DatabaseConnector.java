/*
 * Opens a JDBC connection through DriverManager when constructed and stores the prefix, name, URL
 * and connection in fields inherited from DataSource. The URL is a prefix chosen by the debug
 * flag, then the file name, then a fixed suffix. Any failure shows an error dialog and ends the
 * process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public
class DatabaseConnector
extends
	DataSource
{
    /**
     * Filled once by the static block below; the constructor reads indices 0 to 5.
     */
    private static final String[] strings;

    // Decodes the obfuscated string constants.
    static
    {
        final String[] encoded = { "", "", "", "", "", "" };
        strings = new String [encoded.length];
        for (int s=0; s<encoded.length; s++)
        {
            final char[] chars = encoded[s].toCharArray();
            for (int n=0; n<chars.length; n++)
            {
                final int key;
                // Each character is XORed with a key picked by its position modulo 5, so the key
                // cycles every five characters; for example, position 7 uses the key for case 2.
                switch (n % 5)
                {
                    case 0: key = 100; break;
                    case 1: key = 118; break;
                    case 2: key = 38; break;
                    case 3: key = 102; break;
                    default: key = 14; break;
                }
                chars[n] = (char) (chars[n] ^ key);
            }
            // Interning lets equal decoded values share one String instance.
            strings[s] = new String(chars).intern();
        }
    }

    public DatabaseConnector (final boolean debug, final String databaseFileName)
    throws
    	Exception
    {
        try
        {
	        if (debug)
		        urlPrefix = strings[1];
	        else
    	        urlPrefix = strings[3];

            this.name = databaseFileName;

            url = urlPrefix + databaseFileName + strings[0];
            System.out.println(strings[5] + url);
            connection = DriverManager.getConnection(url);
            // With auto-commit off, changes made through this connection take effect only when
            // they are explicitly committed.
            connection.setAutoCommit (false);
            // This runs only after every step above succeeds, so connected is never set for a
            // failed open.
            connected = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog
            		(
            			null,
            			strings[2],
            			strings[4] + databaseFileName,
            			JOptionPane.ERROR_MESSAGE
            		);
            // The dialog blocks until it is dismissed, and exiting with status 1 means callers
            // never receive a half-built instance.
            System.exit(1);
        }
    }
}
