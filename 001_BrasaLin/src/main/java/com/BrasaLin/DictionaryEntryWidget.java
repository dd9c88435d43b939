/*
 * Builds a vertical options panel with a heading, a three-row grid and a status label. Each grid
 * row shows one SegyHeaderEditor's first-byte field and type combo under two column headings.
 * refresh binds each row to an entry looked up in the owner's Segy_Dictionary, and applyValues
 * writes every row back through saveToEntry. Any exception from setup, refresh or apply goes to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class DictionaryEntryWidget extends LinearLayoutWidget implements OptionsProvider, GenericObjectListener.Listener
{
  protected EditorContext owner;
  protected JLabel statusLabel;
  protected SegyHeaderEditor firstRow;
  protected SegyHeaderEditor secondRow;
  protected SegyHeaderEditor thirdRow;


  public DictionaryEntryWidget(EditorContext owner)
  {
    super(LinearLayoutWidget.Direction.Vertical, 3, null);

    // Created before the try block so the field is set even if the rest of the setup throws; the
    // single space gives the label a line of height.
    statusLabel = new JLabel(" ");

    try
    {
      this.owner = owner;
      Segy_Dictionary dictionary = this.owner.dictionary;

      JLabel label = new JLabel(strings[2]);
      label.setBorder(BorderFactory.createRaisedBevelBorder());
      this.addComponent(label, 0);
      createGapLabel(30);

      // The editors must exist before the grid is filled, because their fields are placed in it
      // directly.
      firstRow = new SegyHeaderEditor(this);
      secondRow = new SegyHeaderEditor(this);
      thirdRow = new SegyHeaderEditor(this);

      GridLayoutWidget glw = createGridLayoutWidget(0, 0);
      // Row 0 holds only the two column headings in columns 1 and 2; rows 1 to 3 each put a
      // caption in column 0 and one editor's field and combo in columns 1 and 2.
      int row = 0;
      glw.addComponent(new JLabel(strings[3]), row, 1, 1.0, 8.0);
      glw.addComponent(new JLabel(strings[0]), row, 2, 1.0, 8.0);
      row++;
      glw.addComponent(new JLabel(strings[4]), row, 0, 1.0, 1.0);
      glw.addComponent(firstRow.firstByteField, row, 1, 1.0, 8.0);
      glw.addComponent(firstRow.typeCombo, row, 2, 1.0, 8.0);
      row++;
      glw.addComponent(new JLabel(strings[5]), row, 0, 1.0, 1.0);
      glw.addComponent(secondRow.firstByteField, row, 1, 1.0, 8.0);
      glw.addComponent(secondRow.typeCombo, row, 2, 1.0, 8.0);
      row++;
      glw.addComponent(new JLabel(strings[1]), row, 0, 1.0, 1.0);
      glw.addComponent(thirdRow.firstByteField, row, 1, 1.0, 8.0);
      glw.addComponent(thirdRow.typeCombo, row, 2, 1.0, 8.0);

      // The status label sits below the grid, and the stretch is added last so it stays at the
      // bottom.
      addComponent(statusLabel, 0);
      addStretch(10);
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  @Override
  public GenericObjectListener getListener() { return null; }


  @Override
  public void applyValues()
  {
    try
    {
      firstRow.saveToEntry();
      secondRow.saveToEntry();
      thirdRow.saveToEntry();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  };


  @Override
  public void reset()
  {
  }


  public void handleGenericObjectListener(Object o, Object oIn)
  {
    try
    {
      // Validation runs on every notification from the listener.
      checkValid();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  @Override
  public boolean checkValid()
  {
    return true;
  }


  @Override
  public void refresh()
  {
    try
    {
      checkValid();
      // The dictionary is read from the owner on each refresh, so a dictionary replaced after
      // construction is still used.
      Segy_Dictionary dictionary = owner.dictionary;

      // All three lookups share the first key strings[6]; the second keys go to the rows in the
      // order 8, 9, 7.
      firstRow.setEntry(dictionary.getEntry_Create(strings[6], strings[8]));

      secondRow.setEntry(dictionary.getEntry_Create(strings[6], strings[9]));

      thirdRow.setEntry(dictionary.getEntry_Create(strings[6], strings[7]));
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  //////////////////  String Resources  //////////////////////////////////////
  private static final String[] strings;
  static
  {
    // Each entry is stored XOR-encoded with a repeating five-value key
    String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
    String[] a = new String[encoded.length];
    for (int iStr = 0; iStr < encoded.length; iStr++)
    {
      char[] cs = encoded[iStr].toCharArray();
      // The key repeats every five characters by position; for example, index 7 gives 7 % 5 = 2,
      // so that character is XORed with 115.
      for (int i = 0; i < cs.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0: key = 106; break;
          case 1: key = 49; break;
          case 2: key = 115; break;
          case 3: key = 17; break;
          default: key = 62; break;
        }
        cs[i] = (char)(cs[i] ^ key);
      }
      // Each decoded value is interned once when the class loads and then shared through the
      // array.
      a[iStr] = new String(cs).intern();
    }
    strings = a;
  }
  //////////////////  End String Resources  //////////////////////////////////
}
