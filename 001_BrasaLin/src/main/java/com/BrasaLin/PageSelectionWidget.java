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
      LinearLayoutWidget lw = createHorizontal(3, null, 0);
      confirmButton = lw.createButton(strings[0], this, 0);
      refreshButton = lw.createButton(strings[2], this, 0);
      lw.addStretch(10);
      lw = createVertical(3, null, 10);
      for (int i = 0; i < 2; i++)
      {
        Color c = new Color(255, 255, 245);
        if ((i % 2) == 0) c = new Color(245, 255, 255);
        PageStatsPanel psp = new PageStatsPanel(this, c, this);
        lw.addComponent(psp, 10);
        psp.selector.setCaption(strings[1]);
        for (int j = 1; j < 10; j++) psp.sampleCombo.addItem(strings[3] + Integer.toString(j));
        psp.sampleCombo.setSelectedIndex(0);
        rows.add(psp);
        psp.sampleCombo.addItemListener(this);
        psp.selector.getNotifier().addListener(this);
        psp.stats.selectionListener.addListener(this);
      }

      Tools_Widget.adjustFontSize(this, -2, null, true);
      Messenger.singleton().addListener(this);
      populateChoices();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  protected void populateChoices()
  {
    try
    {
      ArrayList<String> choices = AppContext.getInstance().getDataModel().getChoices();
      for (PageStatsPanel psp : rows) psp.selector.setItems(choices);
      applySelections();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  protected void applySelections()
  {
    try
    {
      DataModel dtm = AppContext.getInstance().getDataModel();
      for (PageStatsPanel psp : rows)
      {
        String div = psp.selector.getValueString();
        int page = psp.sampleCombo.getSelectedIndex() + 1;
        boolean bFold = psp.firstRadio.isSelected();

        DataSeries stats = dtm.getStats(div, page, bFold);
        psp.stats.model = stats;

        psp.stats.repaint();
        psp.clearStats();
      }
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  public void handleGenericObjectListener(Object o, Object oIn)
  {
    try
    {
      int left = -9999;
      for (PageStatsPanel row : rows)
        if (o == row.stats) left = row.stats.selectedIndex;

      if (left < 0)
      {
        applySelections();
        return;
      }

      for (PageStatsPanel row : rows)
      {
        row.showPageStats(left);
      }
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  public void actionPerformed(ActionEvent av)
  {
    int iApply = -1;

    try
    {
      DataModel dtm = AppContext.getInstance().getDataModel();

      if ((av.getSource() == confirmButton) || (av.getSource() == refreshButton))
      {
        if (av.getSource() == confirmButton)
        {
          ApplyRequest sea = new ApplyRequest();
          AppContext.getInstance().apply(sea);
          return;
        }

        populateChoices();
        return;
      }

      for (int i = 0; i < rows.size(); i++)
      {
        PageStatsPanel psp = rows.get(i);
        if (av.getSource() == psp.applyButton)
          iApply = i;
      }
      if (iApply < 0)
      {
        applySelections();
        return;
      }
      PageStatsPanel psp = rows.get(iApply);
      {
        String div = psp.selector.getValueString();
        int page = psp.sampleCombo.getSelectedIndex() + 1;
        boolean bFold = psp.firstRadio.isSelected();

        DataSeries stats = dtm.getStats(div, page, bFold);
        if (stats == null)
          return;

        float value = (float)Tools_Widget.extractDouble(psp.valueField, 20.0, 5.0, 1000.0);

        ApplyRequest sea = new ApplyRequest();
        sea.folded = bFold;
        sea.page = page;
        sea.selection = div;
        sea.value = value;
        AppContext.getInstance().apply(sea);
      }
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }


  public void itemStateChanged(ItemEvent e)
  {
    try
    {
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
    String[] a = new String[encoded.length];
    for (int iStr = 0; iStr < encoded.length; iStr++)
    {
      char[] cs = encoded[iStr].toCharArray();
      for (int i = 0; i < cs.length; i++)
      {
        int key;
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
