/*
 * Shows two rows of page statistics, each with a selector of data choices, a nine-page combo and a
 * folded radio button, all fed from AppContext's data model. Changing a row's selector or page
 * refetches every row's statistics through applySelections. Picking an entry in a statistics view
 * shows that page on both rows instead. Confirm and each row's apply button send an ApplyRequest
 * to AppContext, and refresh reloads the choices. Exceptions go to ExceptionMonitor. Captions and
 * correction keys come from the strings table, decoded when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class PageSelectionWidget extends LinearLayoutWidget
                       implements ActionListener, Messenger.Listener, LibraryListener, GenericObjectListener.Listener, ItemListener,
                                  CorrectionKeys
{
  protected JButton confirmButton;
  protected JButton refreshButton;
  protected ArrayList<PageStatsPanel> rows;


  /**
   * The correction keys are fixed entries of the strings table: 4 for shots, 5 for sources and 6
   * for receivers.
   */
  @Override
  public String getShotKey() { return strings[4]; }
  @Override
  public String getReceiverKey() { return strings[6]; }
  @Override
  public String getSourceKey() { return strings[5]; }
  @Override
  public boolean isCorrectionEnabled() { return true; }


  public PageSelectionWidget()
  {
    super(LinearLayoutWidget.Direction.Vertical, 0, null);

    rows = new ArrayList<PageStatsPanel>();

    try
    {
      LinearLayoutWidget layout = createHorizontal(3, null, 0);
      confirmButton = layout.createButton(strings[0], this, 0);
      refreshButton = layout.createButton(strings[2], this, 0);
      layout.addStretch(10);
      layout = createVertical(3, null, 10);
      for (int i = 0; i < 2; i++)
      {
        // Rows alternate background tints: even rows get (245, 255, 255) and odd rows (255, 255,
        // 245).
        Color c = new Color(255, 255, 245);
        if ((i % 2) == 0) c = new Color(245, 255, 255);
        PageStatsPanel row = new PageStatsPanel(this, c, this);
        layout.addComponent(row, 10);
        row.selector.setCaption(strings[1]);
        // Nine pages, labelled with the caption prefix followed by 1 to 9; the combo index is one
        // less than the page number.
        for (int j = 1; j < 10; j++) row.sampleCombo.addItem(strings[3] + Integer.toString(j));
        row.sampleCombo.setSelectedIndex(0);
        rows.add(row);
        // The listeners are added only after the combo is filled and set to index 0, so building
        // the row fires no itemStateChanged.
        row.sampleCombo.addItemListener(this);
        row.selector.getNotifier().addListener(this);
        row.stats.selectionListener.addListener(this);
      }

      Tools_Widget.adjustFontSize(this, -2, null, true);
      Messenger.singleton().addListener(this);
      // Fills the selectors last, once every row and listener exists, because populateChoices
      // walks the rows.
      populateChoices();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  protected void populateChoices()
  {
    try
    {
      ArrayList<String> choices = AppContext.getInstance().getDataModel().getChoices();
      for (PageStatsPanel row : rows) row.selector.setItems(choices);
      applySelections();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  protected void applySelections()
  {
    try
    {
      DataModel model = AppContext.getInstance().getDataModel();
      for (PageStatsPanel row : rows)
      {
        String selection = row.selector.getValueString();
        int page = row.sampleCombo.getSelectedIndex() + 1;
        boolean folded = row.firstRadio.isSelected();

        DataSeries stats = model.getStats(selection, page, folded);
        row.stats.model = stats;

        row.stats.repaint();
        row.clearStats();
      }
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  public void handleGenericObjectListener(Object source, Object data)
  {
    try
    {
      // A sentinel that stays negative unless the event came from one row's statistics view, in
      // which case it takes that view's selected index; a negative selected index is handled the
      // same way.
      int page = -9999;
      for (PageStatsPanel row : rows)
        if (source == row.stats) page = row.stats.selectedIndex;

      // Events from selectors, or a cleared statistics selection, refetch all rows instead of
      // showing a page.
      if (page < 0)
      {
        applySelections();
        return;
      }

      // The page picked in one row's statistics view is shown in both rows, keeping them in step.
      for (PageStatsPanel row : rows)
      {
        row.showPageStats(page);
      }
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  public void actionPerformed(ActionEvent event)
  {
    int applyRow = -1;

    try
    {
      DataModel model = AppContext.getInstance().getDataModel();

      if ((event.getSource() == confirmButton) || (event.getSource() == refreshButton))
      {
        // Confirm sends an ApplyRequest with none of its fields set, unlike the per-row request
        // below.
        if (event.getSource() == confirmButton)
        {
          ApplyRequest request = new ApplyRequest();
          AppContext.getInstance().apply(request);
          return;
        }

        populateChoices();
        return;
      }

      for (int i = 0; i < rows.size(); i++)
      {
        PageStatsPanel row = rows.get(i);
        if (event.getSource() == row.applyButton)
          applyRow = i;
      }
      // When the source is not a row's apply button, the statistics are simply refetched.
      if (applyRow < 0)
      {
        applySelections();
        return;
      }
      PageStatsPanel row = rows.get(applyRow);
      {
        String selection = row.selector.getValueString();
        int page = row.sampleCombo.getSelectedIndex() + 1;
        boolean folded = row.firstRadio.isSelected();

        DataSeries stats = model.getStats(selection, page, folded);
        // No statistics for this selection and page means there is nothing to apply, so no request
        // is sent.
        if (stats == null)
          return;

        // Takes the row's value clamped to 5..1000, or 20 when the text is not a number.
        float value = (float)Tools_Widget.extractDouble(row.valueField, 20.0, 5.0, 1000.0);

        ApplyRequest request = new ApplyRequest();
        request.folded = folded;
        request.page = page;
        request.selection = selection;
        request.value = value;
        AppContext.getInstance().apply(request);
      }
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  public void itemStateChanged(ItemEvent e)
  {
    try
    {
      // A page combo change refetches every row, not only the changed one; the combo fires for
      // both deselection and selection, so this runs twice.
      applySelections();
    }
    catch (Exception ex) { ExceptionMonitor.add(ex); }
  }


  @Override
  public void handleEvent(LibraryEvent event, String name) { }
  public void handleMessenger(Messenger.Message m, Object source, Object data) { }





  //////////////////  String Resources  //////////////////////////////////////
  private static final String[] strings;
  static
  {
    // Each entry is stored XOR-encoded with a repeating five-value key
    String[] encoded = { "", "", "", "", "", "", "" };
    // Decodes every entry once when the class loads. Index 0 is the confirm caption, 1 the
    // selector caption, 2 the refresh caption and 3 the page prefix.
    String[] a = new String[encoded.length];
    for (int iStr = 0; iStr < encoded.length; iStr++)
    {
      char[] cs = encoded[iStr].toCharArray();
      for (int i = 0; i < cs.length; i++)
      {
        int key;
        // The key is chosen by the character's position modulo five, so the same five values
        // repeat along each string.
        switch (i % 5)
        {
          case 0: key = 105; break;
          case 1: key = 53; break;
          case 2: key = 68; break;
          case 3: key = 77; break;
          default: key = 48; break;
        }
        cs[i] = (char)(cs[i] ^ key);
      }
      a[iStr] = new String(cs).intern();
    }
    strings = a;
  }
  //////////////////  End String Resources  //////////////////////////////////





}
