/*
 * Shows the lines of an XtParadigmSurvey in a PlotModel backed by an in-memory table with two text
 * columns and one integer column, holding each line's name, label and id. NoDeselectSelectionModel
 * keeps a row selected once one is chosen. setSurvey remembers the selected id, reloads all rows
 * from the new survey, reselects the row holding that id, and selects the first row when none ends
 * up selected. The getters read cells of the selected row through the column positions stored at
 * construction. Settings.state, read at the start of the methods that use it, stops reloadRows and
 * selectRow when nonzero and makes getSelectedIndex return the row position instead of the stored
 * id.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosManager;
import com.BrasaLin.Echos.XtLineInfo;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SurveyTableWidget extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {
   /**
    * Rows live in this table; after each change the model is notified through fireTableDataChanged
    * so the JTable repaints.
    */
   protected Table_Abstract table = new Table_Memory();
   protected SurveyTableModel tableModel;
   protected PlotModel tablePanel;
   protected int nameColumn;
   protected int labelColumn;
   protected int indexColumn;
   XtParadigmSurvey survey = null;
   private static final String[] strings;

   // table texts are stored XOR-masked
   static {
      String[] decoded = new String[5];
      for (int n = 0; n < decoded.length; n++) {
         char[] chars = "".toCharArray();
         for (int k = 0; k < chars.length; k++) {
            int mask;
            switch (k % 5) {
               case 0:
                  mask = 108;
                  break;
               case 1:
                  mask = 93;
                  break;
               case 2:
                  mask = 99;
                  break;
               case 3:
                  mask = 72;
                  break;
               default:
                  mask = 7;
                  break;
            }
            chars[k] = (char) (chars[k] ^ mask);
         }
         decoded[n] = new String(chars).intern();
      }
      strings = decoded;
   }

   public SurveyTableWidget() {
      super(Direction.Vertical, 3, null);

      try {
         this.tablePanel = new PlotModel();
         this.addComponent(this.tablePanel, 10);
         this.table.setName(strings[3]);
         // column_append returns the column position, which every later cell read and write uses;
         // nameColumn also indexes the JTable column model for the width setting.
         this.nameColumn = this.table.column_append(strings[1], DataType.Text);
         this.labelColumn = this.table.column_append(strings[2], DataType.Text);
         this.indexColumn = this.table.column_append(strings[0], DataType.Int);
         this.tableModel = new SurveyTableModel(this.table);
         this.tablePanel.getTable().setModel(this.tableModel);
         this.tablePanel.getTable().getColumnModel().getColumn(this.nameColumn).setMinWidth(200);
         // Stops the user from clearing the row selection.
         this.tablePanel.getTable().setSelectionModel(new NoDeselectSelectionModel());
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
   }

   public void setSurvey(XtParadigmSurvey survey) {
      try {
         // The id is read before the reload replaces the rows, so the same id can be selected
         // again afterwards.
         int selIndex = this.getSelectedIndex();
         this.survey = survey;
         this.reloadRows();
         this.selectRow(selIndex);
         int selRow = this.getSelectedRow();

         // If no row is selected, for example because the old id is missing from the new survey,
         // the first row is selected. On an empty table that call throws, and the outer catch
         // records the exception.
         try {
            if (selRow < 0) {
               this.tablePanel.getTable().setRowSelectionInterval(0, 0);
            }
         } catch (Exception ex) {
            throw ex;
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

   }

   public XtParadigmSurvey getSurvey() {
      return this.survey;
   }

   @Override
   public void handleGenericObjectListener(Object sender, Object args) {
   }

   /**
    * Returns -1 when no row is selected or the lookup fails.
    */
   public int getSelectedRow() {
      int selectedRow = -1;

      try {
         selectedRow = this.tablePanel.getTable().getSelectedRow();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         selectedRow = -1;
      }

      return selectedRow;
   }

   /**
    * Returns empty text, not null, when nothing is selected or the read fails.
    */
   public String getSelectedName() {
      String result = "";

      try {
         int selRow = this.getSelectedRow();
         if (selRow >= 0) {
            result = this.table.getString(selRow, this.nameColumn);
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

      return result;
   }

   public String getSelectedLabel() {
      String result = "";

      try {
         int selRow = this.getSelectedRow();
         if (selRow >= 0) {
            result = this.table.getString(selRow, this.labelColumn);
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

      return result;
   }

   /**
    * With Settings.state 0, returns the id stored in the selected row, parsed from its text, or -1
    * when nothing is selected. Otherwise it returns the raw row position. A parse failure is
    * recorded and leaves -1.
    */
   public int getSelectedIndex() {
      int result = -1;

      try {
         int selRow = this.getSelectedRow();
         if (Settings.state == 0) {
            if (selRow >= 0) {
               result = Integer.parseInt(this.table.getString(selRow, this.indexColumn));
            }

            return result;
         }

         result = selRow;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

      return result;
   }

   /**
    * Does nothing without a survey. When EchosManager.environment is null, it records an error and
    * leaves the old rows in place, because the exception is thrown before the table is cleared.
    */
   protected void reloadRows() {
      int state = Settings.state;

      try {
         if (this.survey == null) {
            return;
         }

         if (EchosManager.environment == null) {
            throw new Exception(strings[4]);
         }

         this.table.row_clear(false);
         this.tableModel.fireTableDataChanged();
         int surveyLineCount = this.survey.getLineCount();
         int index = 0;

         while (true) {
            if (index >= surveyLineCount) {
               return;
            }

            XtLineInfo info = this.survey.getLine(index);
            // A nonzero state read at entry ends the loop before any row is added, leaving the
            // table cleared.
            if (state != 0) {
               return;
            }

            // Null lines are skipped, so the table can have fewer rows than the survey has lines,
            // and row positions need not match line positions.
            if (info == null) {
               ++index;
               continue;
            }

            String name = info.getName();
            String label = info.getLabel();
            // The long id is cast to int and stored as text, so id 42 is stored as "42"; selectRow
            // and getSelectedIndex parse it back.
            int idValue = (int) info.getId();
            int rowIndex = this.table.row_increment();
            this.table.putString(rowIndex, this.nameColumn, name);
            this.table.putString(rowIndex, this.labelColumn, label);
            this.table.putString(rowIndex, this.indexColumn, Integer.toString(idValue));
            // The model is notified after every added row, so the view updates once per line.
            this.tableModel.fireTableDataChanged();
            ++index;
            if (state != 0) {
               break;
            }
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

   }

   /**
    * rowIndex is compared with the stored id of each row, not with a row position. The last row
    * whose id matches wins, and the selection changes only when a match exists and differs from
    * the current row.
    */
   public void selectRow(int rowIndex) {
      int state = Settings.state;

      try {
         int selRow = -1;
         int rowCount = this.table.row_count();
         int row = 0;

         while (row < rowCount) {
            // A row whose id text is not numeric throws here, which ends the search, records the
            // error and leaves the selection unchanged.
            int idValue = Integer.parseInt(this.table.getString(row, this.indexColumn));
            if (state != 0) {
               break;
            }

            if (idValue == rowIndex) {
               selRow = row;
            }

            ++row;
         }

         row = this.getSelectedRow();

         try {
            if (state != 0 || selRow < 0) {
               return;
            }

            if (row == selRow) {
               return;
            }
         } catch (Exception ex) {
            throw ex;
         }

         this.tablePanel.getTable().setRowSelectionInterval(selRow, selRow);

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }
}
