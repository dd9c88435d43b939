/*
 * Builds an index from each input row's composite key to the first row carrying it, and fills a
 * result table with one row per later duplicate, all inside the constructor. Required and optional
 * columns are checked first; a missing one sets errorMessage and leaves ready false. findRow then
 * turns a value into a key through the data table's ranges and looks it up in that index, so it
 * depends on the column indexes and map the constructor set. Column names and error texts come
 * from a table filled when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

//
// Indexes the rows of the input table by their key columns and records
// every row whose key was already seen in the result table.  A value can
// then be mapped through the paired data table back to an input row.
//
public class ColumnMatcher
{
  public boolean isReady ()
    {
      return ready;
    }

  public String getErrorMessage ()
    {
      return errorMessage;
    }

  public Table_Abstract getResultTable ()
    {
      return resultTable;
    }

  /**
   * Scans only the given data rows, in order; each supplies a value range, a base key and optional
   * service and offset values. Call it only when isReady() is true, since otherwise the column
   * indexes it reads may still be -9999. Returns the first input row stored for the derived key,
   * or -9999 when no row covers the value, the key was never indexed, or an exception occurs.
   */
  public int findRow (ArrayList<Integer> indexList, int value)
    {
      try
        {
          for (int IND : indexList)
            {
              // Service and offset fall back to 0 when the data table lacks those columns,
              // matching the 0 the constructor uses for input rows without them, so keys built on
              // both sides line up.
              int serviceID = 0;
              int offset = 0;
              int rangeFirst = dataTable.getInt (IND, dataIdColumn);
              int rangeLast = dataTable.getInt (IND, dataSecondColumn);
              int mEnd = dataTable.getInt (IND, dataThirdColumn);
              if (this.dataStartColumn >= 0)
                {
                  serviceID = dataTable.getInt (IND, this.dataStartColumn);
                }
              if (this.dataLimitColumn >= 0)
                {
                  offset = dataTable.getInt (IND, dataLimitColumn);
                }
              // The first data row whose range covers the value (and whose third column is at most 1) decides the result.
              if (value >= rangeFirst && value <= rangeLast && mEnd <= 1)
                {
                  int endID = dataTable.getInt (IND, dataEndColumn);
                  // Example: rangeFirst 100, endID 5000 and value 130 give key 5030, looked up
                  // together with this row's service and offset.
                  int key = endID + (value - rangeFirst);
                  return indexMap.containsKey (serviceID, key, offset) ? indexMap.get (serviceID, key, offset) : -9999;
                }
            }
          return -9999;
        }
      catch (Exception e)
        {
          ExceptionMonitor.add (e);
          return -9999;
        }
    }

  public ColumnMatcher (Table_Abstract input, Table_Abstract data, HashMap_Integers<String> word_map)
    {
      // Every column index starts at -9999, which later code treats as absent by testing for >= 0.
      ready = false;
      errorMessage = "";
      fromColumn = -9999;
      inputKeyColumn = -9999;
      inputStartColumn = -9999;
      dataStartColumn = -9999;
      dataEndColumn = -9999;
      dataKeyColumn = -9999;
      dataLimitColumn = -9999;
      dataIdColumn = -9999;
      dataSecondColumn = -9999;
      dataThirdColumn = -9999;
      // Created before the try, so the map exists even when setup throws.
      indexMap = new HashMap_Integers<> ();
      try
        {
          this.stringMap = word_map;
          this.inputTable = input;
          this.dataTable = data;
          // These three data columns are looked up before any existence check; findRow reads them
          // as range start, range end and the third-column limit.
          this.dataIdColumn = this.dataTable.column_indexOfColumn (strings[7]);
          this.dataSecondColumn = this.dataTable.column_indexOfColumn (strings[12]);
          this.dataThirdColumn = this.dataTable.column_indexOfColumn (strings[2]);
          // The result table and its seven columns are built before validation, so when a column
          // check fails getResultTable still returns a table with these columns and no rows.
          resultTable = new Table_Memory ();
          resultTable.setName (strings[13]);
          int mColFrom = resultTable.column_append (strings[20], DataType.Int);
          int mColKey = resultTable.column_append (strings[3], DataType.Int);
          int mColPartner = resultTable.column_append (strings[16], DataType.Int);
          int mColName = resultTable.column_append (strings[4], DataType.Text);
          int mColRow = resultTable.column_append (strings[18], DataType.Int);
          int mColService = resultTable.column_append (strings[10], DataType.Text);
          int mColStart = resultTable.column_append (strings[15], DataType.Int);
          // Three columns are required, one in the input table and two in the data table; each
          // missing one sets its own error message.
          if (inputTable.column_exists (strings[3]))
            {
              if (dataTable.column_exists (strings[5]))
                {
                  if (dataTable.column_exists (strings[11]))
                    {
                      inputKeyColumn = inputTable.column_indexOfColumn (strings[3]);
                      dataKeyColumn = dataTable.column_indexOfColumn (strings[5]);
                      dataEndColumn = dataTable.column_indexOfColumn (strings[11]);
                      this.inputStartColumn = -9999;
                      this.dataLimitColumn = -9999;
                      // The optional offset column must be in both tables: present only in the
                      // input, it sets an error and returns with ready false; present only in the
                      // data table, it is ignored.
                      if (inputTable.column_exists (strings[16]))
                        {
                          if (dataTable.column_exists (strings[9]))
                            {
                              this.inputStartColumn = inputTable.column_indexOfColumn (strings[16]);
                              this.dataLimitColumn = dataTable.column_indexOfColumn (strings[9]);
                            }
                          else
                            {
                              errorMessage = strings[14];
                              return;
                            }
                        }
                      this.fromColumn = -9999;
                      this.dataStartColumn = -9999;
                      // The optional service column follows the same rule with its own pair of
                      // columns and error message.
                      if (inputTable.column_exists (strings[20]))
                        {
                          if (!dataTable.column_exists (strings[8]))
                            {
                              errorMessage = strings[0];
                              return;
                            }
                          this.fromColumn = inputTable.column_indexOfColumn (strings[20]);
                          this.dataStartColumn = dataTable.column_indexOfColumn (strings[8]);
                        }
                      int mValue = inputTable.column_indexOfColumn (strings[17]);
                      int mKey = inputTable.column_indexOfColumn (strings[1]);
                      for (int R = 0; R < inputTable.row_count (); ++R)
                        {
                          int key;
                          int offset;
                          int firstRow;
                          int jRow;
                          int jService;
                          // The lookup key is the triple (service, key, offset); service and
                          // offset stay 0 when their columns are absent.
                          key = inputTable.getInt (R, inputKeyColumn);
                          jService = 0;
                          offset = 0;
                          if (this.inputStartColumn >= 0)
                            {
                              offset = inputTable.getInt (R, inputStartColumn);
                            }
                          if (this.fromColumn >= 0)
                            {
                              jService = inputTable.getInt (R, fromColumn);
                            }
                          // Only the first row with a triple is stored, so later duplicates all
                          // pair with it. Example: triples (0,5,0), (0,7,0), (0,5,0), (0,5,0)
                          // store rows 0 and 1 and add two result rows, both paired with row 0.
                          if (indexMap.containsKey (jService, key, offset))
                            {
                              firstRow = indexMap.get (jService, key, offset);
                              // The name and row columns take the current row's text and value,
                              // the service and start columns take the first row's, with texts
                              // looked up in stringMap.
                              int wValue = inputTable.getInt (firstRow, mKey);
                              int wWeight = inputTable.getInt (firstRow, mValue);
                              String wName = stringMap.get (wValue);
                              int jValue = inputTable.getInt (R, mKey);
                              int jWeight = inputTable.getInt (R, mValue);
                              String jName = stringMap.get (jValue);
                              jRow = resultTable.row_increment ();
                              resultTable.putInt (jRow, mColFrom, jService);
                              resultTable.putInt (jRow, mColKey, key);
                              resultTable.putInt (jRow, mColPartner, offset);
                              resultTable.putString (jRow, mColName, jName);
                              resultTable.putInt (jRow, mColRow, jWeight);
                              resultTable.putString (jRow, mColService, wName);
                              resultTable.putInt (jRow, mColStart, wWeight);
                            }
                          else
                            {
                              indexMap.put (R, jService, key, offset);
                            }
                        }
                      // Reached only after every input row has been processed.
                      this.ready = true;
                    }
                  else
                    {
                      errorMessage = strings[21];
                    }
                }
              else
                {
                  errorMessage = strings[6];
                }
            }
          else
            {
              errorMessage = strings[19];
            }
        }
      catch (Exception e)
        {
          // An exception anywhere in setup leaves ready false with errorMessage still empty, so
          // callers should test isReady() rather than the message.
          ExceptionMonitor.add (e);
        }
    }
  /**
   * True only after the columns were validated and every input row indexed.
   */
  protected boolean ready;
  protected String errorMessage;
  protected Table_Abstract inputTable;
  protected Table_Abstract dataTable;
  protected Table_Abstract resultTable;
  /**
   * Column indexes hold -9999 when unset; fromColumn is set together with dataStartColumn, and
   * inputStartColumn with dataLimitColumn.
   */
  protected int fromColumn;
  protected int inputKeyColumn;
  protected int inputStartColumn;
  protected int dataStartColumn;
  protected int dataEndColumn;
  protected int dataKeyColumn;
  protected int dataLimitColumn;
  protected int dataIdColumn;
  protected int dataSecondColumn;
  protected int dataThirdColumn;
  /**
   * Maps (service, key, offset) to the first input row index with that triple.
   */
  protected HashMap_Integers<Integer> indexMap;
  /**
   * The caller's integer-to-text map, used to fill the text columns of the result table; the
   * reference is stored as given.
   */
  protected HashMap_Integers<String> stringMap;

  /**
   * Filled once when the class loads; holds the column names, the result table name and the error
   * messages.
   */
  private static final String[] strings;
  static
    {
      // Each pass XORs every character of the current string with a key repeating every five
      // positions, interns the result and stores it at index. State -1 fills index 0, each state k
      // from 0 to 19 fills index k+1 and moves to state k+1, and state 20 fills index 21 and
      // exits, so all 22 slots are set exactly once.
      String[] decoded = new String[22];
      int index = 0;
      String string = "";
      int cipher = -1;
      decode:
      for (;;)
        {
          int secondCipher = cipher;
          char[] chars = string.toCharArray ();
          int size = chars.length;
          for (int charIndex = 0; size > charIndex; ++charIndex)
            {
              char secondChar = chars[charIndex];
              int charValue = 0;
              switch (charIndex % 5)
                {
                case 0:
                  charValue = 'x';
                  break;
                case 1:
                  charValue = '>';
                  break;
                case 2:
                  charValue = '!';
                  break;
                case 3:
                  charValue = '.';
                  break;
                default:
                  charValue = '\n';
                  break;
                }
              chars[charIndex] = (char)(secondChar ^ charValue);
            }
          String newString = new String (chars).intern ();
          switch (secondCipher)
            {
            case 0:
              decoded[index] = newString;
              index = 2;
              string = "";
              cipher = 1;
              break;
            case 1:
              decoded[index] = newString;
              index = 3;
              string = "";
              cipher = 2;
              break;
            case 2:
              decoded[index] = newString;
              index = 4;
              string = "";
              cipher = 3;
              break;
            case 3:
              decoded[index] = newString;
              index = 5;
              string = "";
              cipher = 4;
              break;
            case 4:
              decoded[index] = newString;
              index = 6;
              string = "";
              cipher = 5;
              break;
            case 5:
              decoded[index] = newString;
              index = 7;
              string = "";
              cipher = 6;
              break;
            case 6:
              decoded[index] = newString;
              index = 8;
              string = "";
              cipher = 7;
              break;
            case 7:
              decoded[index] = newString;
              index = 9;
              string = "";
              cipher = 8;
              break;
            case 8:
              decoded[index] = newString;
              index = 10;
              string = "";
              cipher = 9;
              break;
            case 9:
              decoded[index] = newString;
              index = 11;
              string = "";
              cipher = 10;
              break;
            case 10:
              decoded[index] = newString;
              index = 12;
              string = "";
              cipher = 11;
              break;
            case 11:
              decoded[index] = newString;
              index = 13;
              string = "";
              cipher = 12;
              break;
            case 12:
              decoded[index] = newString;
              index = 14;
              string = "";
              cipher = 13;
              break;
            case 13:
              decoded[index] = newString;
              index = 15;
              string = "";
              cipher = 14;
              break;
            case 14:
              decoded[index] = newString;
              index = 16;
              string = "";
              cipher = 15;
              break;
            case 15:
              decoded[index] = newString;
              index = 17;
              string = "";
              cipher = 16;
              break;
            case 16:
              decoded[index] = newString;
              index = 18;
              string = "";
              cipher = 17;
              break;
            case 17:
              decoded[index] = newString;
              index = 19;
              string = "";
              cipher = 18;
              break;
            case 18:
              decoded[index] = newString;
              index = 20;
              string = "";
              cipher = 19;
              break;
            case 19:
              decoded[index] = newString;
              index = 21;
              string = "";
              cipher = 20;
              break;
            case 20:
              decoded[index] = newString;
              break decode;
            default:
              decoded[index] = newString;
              index = 1;
              string = "";
              cipher = 0;
              break;
            }
        }
      strings = decoded;
    }

}
