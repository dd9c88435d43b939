/*
 * Turns per-trace header values of the current ensemble into corrected values and writes them to
 * the project's shot or receiver table. Each apply method finds two header columns in the ensemble
 * dictionary and reads both for every trace. When _elev lies strictly between -300 and 300, it
 * stores the static shift plus a percentage of _elev, clamped at zero, in the column named for the
 * current layer. Each stored value is also printed and added to the change log, and the correction
 * always reports itself as enabled.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class ShotCorrectionTask extends Shared implements CorrectionKeys {

    @Override
    public boolean isCorrectionEnabled() {
        return true;
    }

    @Override
    public String getShotKey() {
        // The key is decoded afresh on every call; shot, receiver and source use table indexes 8,
        // 7 and 0.
        return _string_db()[8];
    }

    @Override
    public String getReceiverKey() {
        return _string_db()[7];
    }

    @Override
    public String getSourceKey() {
        return _string_db()[0];
    }

    public ShotCorrectionTask() {
        super(1000);
    }

    @Override
    public void applyShotValues() {
        final String[] _db = _string_db();
        try {
            // An empty ensemble leaves the table untouched.
            if (ensemble.traceCount() < 1) {
                return;
            }
            final AppContext _project = AppContext.getInstance();
            final String _value_col_name = Pecos.getColNameDT(layer);
            ensemble.dictionary().getEntryIndex(_db[9], _db[3]);
            final int _sou_up_tr_col = ensemble.dictionary().getEntryIndex(_db[2], _db[6]);
            final int _cmp_tr_col = ensemble.dictionary().getEntryIndex(_db[9], _db[4]);
            final HashMap_Integer _stid_row = _project.shotIndexMap();
            final Table_Abstract _shot_table = _project.shotTable();
            // percentField is read with 50, 10 and 100 as further arguments, then scaled by 0.01,
            // so an entry of 50 becomes 0.5.
            final double _fraction = 0.01 * com.SoldeBex.Tools.Tools_Widget.extractDouble(percentField, 50, 10, 100);
            final int _value_col = _shot_table.column_indexOfColumn(_value_col_name);
            for (int _i = 0; _i < ensemble.traceCount(); ++_i) {
                final EnsembleTrace _trace = ensemble.trace(_i);
                // The trace's StackTraceID selects the shot-table row through the project's shot
                // index map.
                final int _row = _stid_row.get(_trace.StackTraceID);
                final double _elev = _trace.header().getDouble(_sou_up_tr_col);
                final double _static_shift = _trace.header().getDouble(_cmp_tr_col);
                // Values at or beyond ±300 are skipped, so their rows keep their old values.
                if (_elev > -300 && _elev < 300) {
                    // With shift 12, _elev 40 and fraction 0.5 the result is 12+20=32; with shift
                    // -30 and _elev 20 it is -10, clamped to 0.
                    final double _corrected = Math.max(_static_shift + _fraction * _elev, 0.0);
                    // Prints the ID, shift, _elev and result using the format at table index 5.
                    System.out.println(String.format(_db[5], _trace.StackTraceID, _static_shift, _elev, _corrected));
                    _shot_table.putDouble(_row, _value_col, _corrected);
                    // The log entry uses table index 9 as its group, plus the column name, trace
                    // ID and new value.
                    changeLog().add(_db[9], _value_col_name, _trace.StackTraceID, _corrected);
                }
            }
        } catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    @Override
    public void applyReceiverValues() {
        // Mirrors applyShotValues, but uses the receiver index map and table and group index 1 for
        // the dictionary lookups and log; the _elev column still comes from group index 2.
        final String[] _db = _string_db();
        try {
            if (ensemble.traceCount() < 1) {
                return;
            }
            final AppContext _project = AppContext.getInstance();
            final String _value_col_name = Pecos.getColNameDT(layer);
            ensemble.dictionary().getEntryIndex(_db[1], _db[3]);
            final int _rec_up_tr_col = ensemble.dictionary().getEntryIndex(_db[2], _db[6]);
            final int _cmp_tr_col = ensemble.dictionary().getEntryIndex(_db[1], _db[4]);
            final double _fraction = 0.01 * com.SoldeBex.Tools.Tools_Widget.extractDouble(percentField, 50, 10, 100);
            final HashMap_Integer _stid_row = _project.receiverIndexMap();
            final Table_Abstract _recv_table = _project.receiverTable();
            final int _value_col = _recv_table.column_indexOfColumn(_value_col_name);
            for (int _i = 0; _i < ensemble.traceCount(); ++_i) {
                final EnsembleTrace _trace = ensemble.trace(_i);
                // The row comes from the receiver index map, keyed by StackTraceID.
                final int _row = _stid_row.get(_trace.StackTraceID);
                final double _elev = _trace.header().getDouble(_rec_up_tr_col);
                final double _static_shift = _trace.header().getDouble(_cmp_tr_col);
                // Same ±300 window and zero clamp as for shots.
                if (_elev > -300 && _elev < 300) {
                    final double _corrected = Math.max(_static_shift + _fraction * _elev, 0.0);
                    System.out.println(String.format(_db[5], _trace.StackTraceID, _static_shift, _elev, _corrected));
                    _recv_table.putDouble(_row, _value_col, _corrected);
                    changeLog().add(_db[1], _value_col_name, _trace.StackTraceID, _corrected);
                }
            }
        } catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    // Decodes the string table.
    private static String[] _string_db() {
        final String[] _encoded = {"", "", "", "", "", "", "", "", "", ""};
        final String[] _array = new String[_encoded.length];
        for (int _index = 0; _index < _encoded.length; _index++) {
            final char[] _chars = _encoded[_index].toCharArray();
            for (int _pos = 0; _pos < _chars.length; ++_pos) {
                final int _key;
                // Keys cycle every five positions, as in the other string tables of this package.
                switch (_pos % 5) {
                    case 0:
                        _key = 7;
                        break;
                    case 1:
                        _key = 54;
                        break;
                    case 2:
                        _key = 94;
                        break;
                    case 3:
                        _key = 105;
                        break;
                    default:
                        _key = 104;
                        break;
                }
                _chars[_pos] = (char) (_chars[_pos] ^ _key);
            }
            _array[_index] = new String(_chars).intern();
        }
        return _array;
    }
}
