/*
 * Keeps a list of markers, each a station index with a colour, and draws them as filled circles
 * with a black outline onto a DrawContext. During drawing, the source string picks the receiver or
 * the shot table and its index map. Each marker's index is turned into a table row through that
 * map, the row's two coordinate columns are mapped to pixels with the context transform, and a
 * circle sized from the x scale is painted there. The ResultSink value methods report no values,
 * and the two range setters ignore their input.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class MarkerLayer implements ResultSink {
   /**
    * Drawn in list order, so a later marker for the same index paints over an earlier one;
    * duplicates are kept.
    */
   protected ArrayList<GridCell> markers = new ArrayList<>();
   protected String source;
   protected String valueColumn;

   public void clearMarkers() {
      this.markers.clear();
   }

   /**
    * Adds a marker without checking the index; one missing from the chosen index map is skipped
    * when drawing.
    */
   public void addMarker(int index, Color color) {
      GridCell marker = new GridCell(this);
      marker.index = index;
      marker.color = color;
      this.markers.add(marker);
   }

   public MarkerLayer(String source) {
      this.source = source;
      this.valueColumn = source + strings[4];
   }

   /** A layer with a grey marker at every station (by ID) of the receivers when the source names them, else of the shots. */
   public static MarkerLayer of(String source) {
      MarkerLayer layer = new MarkerLayer(source);
      AppContext context = AppContext.getInstance();
      Table_Abstract table = source.equalsIgnoreCase(strings[1]) ? context.receiverTable() : context.shotTable();
      // Column 0 of each row supplies the marker index, which drawing later looks up in the
      // matching index map.
      for (int row = 0; row < table.row_count(); ++row) {
         layer.addMarker(table.getInt(row, 0), Color.GRAY);
      }
      return layer;
   }

   @Override
   public boolean hasValue(int index) {
      return false;
   }

   @Override
   public int getValueAt(int index) {
      return 0;
   }

   @Override
   public void applyValue(DrawContext context, int layer) {
      boolean bypass = DrawFlags.bypass;

      try {
         try {
            // Markers are drawn only in pass 0, so a multi-pass draw does not paint them again.
            if (!bypass && context.pass != 0) {
               return;
            }
         } catch (Exception e) {
            throw e;
         }

         Canvas canvas = context.canvas;
         Transform transform = context.transform;
         Graphics2D graphics = context.graphics;
         // Screen position is scale · world + offset on each axis.
         double scaleX = transform.scaleX();
         double offsetX = transform.offsetX();
         double scaleY = transform.scaleY();
         double offsetY = transform.offsetY();
         Table_Abstract table = null;
         HashMap_Integer indexMap = null;
         // The source is compared case-insensitively; one table entry selects the receivers and
         // another the shots.
         if (this.source.equalsIgnoreCase(strings[1])) {
            table = AppContext.getInstance().receiverTable();
            indexMap = AppContext.getInstance().receiverIndexMap();
         }

         if (this.source.equalsIgnoreCase(strings[2])) {
            table = AppContext.getInstance().shotTable();
            indexMap = AppContext.getInstance().shotIndexMap();
         }

         try {
            // A source matching neither entry leaves table null and nothing is drawn.
            if (!bypass && table == null) {
               return;
            }
         } catch (Exception e) {
            throw e;
         }

         table.column_indexOfColumn(this.valueColumn);
         int xColumn = table.column_indexOfColumn(strings[3]);
         int yColumn = table.column_indexOfColumn(strings[0]);
         // Base scale is 60, or 205 with large markers; e.g. scaleX 0.1 gives 6 and scaleX 0.2
         // with large markers gives 41.
         double markerScale = 60.0;
         int markerSize;

         try {
            markerSize = AppContext.getInstance().useLargeMarkers() ? 1 : 0;
            if (!bypass) {
               if (markerSize != 0) {
                  markerScale = 205.0;
               }

               markerSize = (int)(scaleX * markerScale);
            }
         } catch (Exception e) {
            throw e;
         }

         // Diameter is held to 13..33 pixels, so 6 becomes 13 and 41 becomes 33; radius 6 for 13
         // centres the circle on the point.
         int size = Math.min(Math.max(markerSize, 13), 33);
         int radius = size / 2;
         graphics.setStroke(Strokes.hairline);
         Iterator iterator = this.markers.iterator();

         while (iterator.hasNext()) {
            GridCell marker = (GridCell)iterator.next();

            try {
               if (bypass) {
                  return;
               }

               // Markers whose index is not in the map have no row and are skipped.
               if (!indexMap.containsKey(marker.index) && !bypass) {
                  continue;
               }
            } catch (Exception e) {
               throw e;
            }

            int row = indexMap.get(marker.index);
            double xValue = table.getDouble(row, xColumn);
            double yValue = table.getDouble(row, yColumn);
            // Pixel positions are truncated toward zero, not rounded.
            int x = (int)(scaleX * xValue + offsetX);
            int y = (int)(scaleY * yValue + offsetY);
            graphics.setColor(marker.color);
            // Filling before outlining keeps the black edge visible on top of the fill.
            graphics.fillOval(x - radius, y - radius, size, size);
            graphics.setColor(Color.BLACK);
            graphics.drawOval(x - radius, y - radius, size, size);
            if (bypass) {
               break;
            }
         }
      } catch (Exception e) {
         // Exceptions are logged and not rethrown, so a drawing failure ends this layer's pass
         // without reaching the caller.
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void setRange(Range_Double first, Range_Double second, int layer) {
   }

   @Override
   public void setRangeLimit(Range_Double range, int layer) {
   }

   private static final String[] strings;

   // Decodes the string table
   static {
      String[] values = new String[5];
      String[] target = values;
      String encoded = "";
      byte step = -1;

      while (true) {
         int current = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;

         for (int index = 0; length > index; index++) {
            char ch = chars[index];
            switch (index % 5) {
               case 0:
                  ch = (char)(ch ^ '\t');
                  break;
               case 1:
                  ch = (char)(ch ^ 4);
                  break;
               case 2:
                  ch = (char)(ch ^ ':');
                  break;
               case 3:
                  ch = (char)(ch ^ '>');
                  break;
               default:
                  ch = (char)(ch ^ 11);
            }

            chars[index] = ch;
         }

         String decoded = new String(chars).intern();
         switch (current) {
            case 0:
               target[1] = decoded;
               target = values;
               step = 1;
               encoded = "";
               continue;
            case 1:
               target[2] = decoded;
               target = values;
               step = 2;
               encoded = "";
               continue;
            case 2:
               target[3] = decoded;
               target = values;
               step = 3;
               encoded = "";
               continue;
            case 3:
               target[4] = decoded;
               strings = values;
               break;
            default:
               target[0] = decoded;
               target = values;
               step = 0;
               encoded = "";
               continue;
         }

         break;
      }
   }
}
