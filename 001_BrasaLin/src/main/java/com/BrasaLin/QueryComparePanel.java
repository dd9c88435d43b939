/*
 * Shows a split view with query controls on the left and a multi-channel plot on the right,
 * comparing two query result sets column by column. Each `ComparisonRow` names a Y column and
 * toggles a red and a blue series, and the group selector supplies the shared X column. The run
 * button rebuilds each active row's plot channel from two formatted queries, and the refresh
 * button reloads the column lists. The row-count combo decides both how many channels the plot
 * shows and how many rows a run processes.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class QueryComparePanel extends JSplitPane
    implements ActionListener, GenericObjectListener.Listener, ItemListener, CorrectionKeys {

  /**
   * One entry per plot channel, built in `buildControls`; `compareRow` indexes this list and
   * `plotView`'s channels with the same row number.
   */
  protected ArrayList<ComparisonRow> rows = new ArrayList<ComparisonRow>();
  protected SeriesOptionsPanel blueParams = new SeriesOptionsPanel();
  protected SeriesOptionsPanel redParams = new SeriesOptionsPanel();
  protected JTextField rangeField = new JTextField("");
  protected JComboBox<String> rowCountCombo = new JComboBox<String>();
  protected Flags7 groupSelector = new Flags7();
  protected JButton refreshButton;
  protected JButton runButton;
  protected int rowCount = 5;
  /**
   * Must exist before `buildControls` runs, because adding items to the row-count combo fires
   * `itemStateChanged`, which resizes this plot.
   */
  protected PlotModel2 plotView;
  private static final String[] strings;

  static {
    // each entry is XOR-decoded with a repeating five-value key
    String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] s = new String[17];
    for (int n = 0; n < s.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int key;
        switch (k % 5) {
          case 0:
            key = 50;
            break;
          case 1:
            key = 44;
            break;
          case 2:
            key = 8;
            break;
          case 3:
            key = 58;
            break;
          default:
            key = 39;
            break;
        }
        chars[k] = (char)(chars[k] ^ key);
      }
      s[n] = new String(chars).intern();
    }
    strings = s;
  }

  @Override
  public String getShotKey() {
    return strings[3];
  }

  @Override
  public String getReceiverKey() {
    return strings[0];
  }

  @Override
  public String getSourceKey() {
    return strings[0];
  }

  /**
   * The correction keys below are fixed strings, and correction is reported as switched off.
   */
  @Override
  public boolean isCorrectionEnabled() {
    return false;
  }

  public QueryComparePanel() {
    super(JSplitPane.HORIZONTAL_SPLIT);

    try {
      // Created with room for `rowCount` channels, 3 of them shown at first.
      plotView = new PlotModel2(rowCount);
      plotView.setChannelCount(3);
      plotView.setOption(false);

      this.setLeftComponent(buildControls());
      this.setRightComponent(plotView);
      // Runs after `buildControls`, because it fills the selectors of rows created there.
      loadGroups();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }

  }

  protected JComponent buildControls() {
    try {
      LinearLayoutWidget lw = new LinearLayoutWidget(
          Direction.Vertical, 0, null);
      refreshButton = lw.createButton(strings[9], this, 0);
      runButton = lw.createButton(strings[11], this, 0);

      GridLayoutWidget pw = lw.createGridLayoutWidget(0, strings[14], 0);

      int num = 0;
      pw.addSimple(num++, new JLabel(strings[10]), rowCountCombo);
      pw.addSimple(num++, new JLabel(strings[12]), groupSelector);
      pw.addSimple(num++, new JLabel(strings[8]), rangeField);
      pw.addSimple(num++, new JLabel(strings[7]), blueParams);
      pw.addSimple(num++, new JLabel(strings[16]), redParams);

      groupSelector.setCaption(strings[13]);
      groupSelector.getNotifier().addListener(this);
      rowCountCombo.addItemListener(this);

      pw = lw.createGridLayoutWidget(0, strings[15], 0);

      // Builds `rowCount` rows and the matching "1".."5" combo entries, with both series checked
      // by default.
      for (int i = 0; i < rowCount; ++i) {
        rowCountCombo.addItem(Integer.toString(i + 1));
        ComparisonRow cr = new ComparisonRow(this, this, this);
        pw.addSimple(i, cr.columnSelector, cr.redCheck, cr.blueCheck, 10, 0, 0);
        cr.blueCheck.setSelected(true);
        cr.redCheck.setSelected(true);
        rows.add(cr);
      }

      // Selects the third entry, which through `itemStateChanged` shows 3 plot channels.
      rowCountCombo.setSelectedIndex(2);

      lw.addStretch(10);
      Tools_Widget.adjustFontSize(lw, -2, null, true);
      return lw;
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
    return null;
  }

  protected void runAllComparisons() {
    try {
      // The selected combo index is inclusive, so index 2 processes rows 0, 1 and 2; with no
      // selection (-1) no row runs but the plot still refreshes.
      for (int i = 0; i <= rowCountCombo.getSelectedIndex(); ++i)
        compareRow(i);

      plotView.refresh();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Clears the row's channel and adds a layer for each checked colour. Each layer is a
   * `QuerySeries` over a fresh query that uses the group column as X and the row's column as Y.
   * Failures are logged and not rethrown, so a failing row leaves its channel partly built.
   */
  protected void compareRow(int whichRow) {
    try {
      AppContext t = AppContext.getInstance();
      ComparisonRow cr = rows.get(whichRow);
      Channel pl = plotView.getChannel(whichRow);
      pl.getAxes().setDirection(PlotDirection.Normal);

      pl.clear();
      String Xid = groupSelector.getValueString();
      String Yid = cr.columnSelector.getValueString();

      // A `ColorMap` layer is added before the red series, and only when red is checked.
      if (cr.redCheck.isSelected()) {
        pl.addLayer(new ColorMap(), -9999);

        // The red and blue queries share one template and differ only in the last two arguments.
        // The last argument matches the key passed as the query call's first parameter.
        String sql = String.format(strings[5], Xid, Yid,
            strings[4], strings[1]);
        Table_Abstract tbl = t.getDataSource().query(strings[1], sql,
            Pecos.MaxQueryRowCount);
        cr.redSeries = new QuerySeries();
        cr.redSeries.active = true;
        cr.redSeries.setTable(tbl);
        cr.redSeries.setXColumn(Xid);
        cr.redSeries.setYColumn(Yid);
        cr.redSeries.range = Tools_Widget.extractInteger(rangeField, 3, 3, 21);
        cr.redSeries.options = redParams.getOptions();
        cr.redSeries.color = Color.RED;
        pl.addLayer(cr.redSeries, -9999);
      }

      if (cr.blueCheck.isSelected()) {
        String sql = String.format(strings[5], Xid, Yid,
            strings[6], strings[2]);
        Table_Abstract tbl = t.getDataSource().query(strings[2], sql,
            Pecos.MaxQueryRowCount);
        cr.blueSeries = new QuerySeries();
        cr.blueSeries.active = true;
        cr.blueSeries.setTable(tbl);
        cr.blueSeries.setXColumn(Xid);
        cr.blueSeries.setYColumn(Yid);
        cr.blueSeries.range = Tools_Widget.extractInteger(rangeField, 3, 3, 21);
        cr.blueSeries.options = blueParams.getOptions();
        cr.blueSeries.color = Color.BLUE;
        pl.addLayer(cr.blueSeries, -9999);
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Column names shared by the two keys also used by the blue and red queries become the choices
   * for the group selector and every row.
   */
  protected void loadGroups() {
    try {
      AppContext t = AppContext.getInstance();
      ArrayList<String> groups = t.getDataSource().getSharedColumns(strings[2],
          strings[1]);

      for (ComparisonRow cr : rows)
        cr.columnSelector.setItems(groups);

      groupSelector.setItems(groups);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public void handleGenericObjectListener(Object sender, Object arg) {
  }

  /**
   * Shows selected index + 1 channels, so a selection of "4" shows four.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
      if (e.getSource() == rowCountCombo)
        plotView.setChannelCount(rowCountCombo.getSelectedIndex() + 1);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Only the refresh and run buttons are acted on; other sources fall through silently.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      AppContext.getInstance();
      if (e.getSource() == refreshButton) {
        loadGroups();
      } else if (e.getSource() == runButton) {
        runAllComparisons();
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

}
