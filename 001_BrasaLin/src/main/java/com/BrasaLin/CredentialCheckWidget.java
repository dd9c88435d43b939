/*
 * Shows a config form above a red status label, checks the entered user and password, and copies
 * accepted values into a shared ConfigState. checkValid rejects empty fields, then joins user and
 * password and tests the result against Vboolean.desiredValue through XtParadigmSurvey.matches,
 * putting a message in the label when the test fails. applyValues reloads the survey through
 * EchosManager only when user, password or option differ from the state, or when no survey is
 * loaded yet. Exceptions go to ExceptionMonitor and are not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosManager;
import com.BrasaLin.Echos.Vboolean;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class CredentialCheckWidget extends LinearLayoutWidget implements OptionsProvider, ActionListener, GenericObjectListener.Listener {
    protected ConfigForm form;
    protected ConfigState state;
    protected JLabel statusLabel;

    public CredentialCheckWidget(ConfigState state) {
        // Children are stacked top to bottom, form first and status label below it.
        super(LinearLayoutWidget.Direction.Vertical, 3, null);
        try {
            this.state = state;
            this.form = new ConfigForm();
            this.statusLabel = new JLabel();
            addComponent(this.form, 0);
            addComponent(this.statusLabel, 0);
            this.statusLabel.setForeground(Color.red);
        } catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    @Override
    public void applyValues() {
        boolean _hasChanged;
        try {
            // Each test only raises the flag, so a missing survey forces a load even when every
            // field matches the state.
            _hasChanged = false;
            if (!this.state.user.equals(this.form.getUser())) {
                _hasChanged = true;
            }
            if (!this.state.password.equals(this.form.getPassword())) {
                _hasChanged = true;
            }
            if (this.state.option != this.form.getOption()) {
                _hasChanged = true;
            }
            if (this.state.survey == null) {
                _hasChanged = true;
            }
            if (_hasChanged) {
                this.state.user = this.form.getUser();
                this.state.password = this.form.getPassword();
                this.state.option = this.form.getOption();
                // The survey is loaded after all three fields are written, so it uses the new
                // values; the previous lastQuery is dropped along with the old survey.
                this.state.survey = EchosManager.loadSurvey(this.state.user, this.state.password, this.state.option);
                this.state.lastQuery = null;
            }
        } catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    @Override
    public void refresh() {
        this.statusLabel.setText("");
    }

    @Override
    public boolean checkValid() {
        // The table is decoded on each call: index 2 is shown for empty fields, and indexes 0 and
        // 1 frame the joined text and the desired value on a mismatch.
        final String[] _db = _string_db();
        try {
            this.statusLabel.setText("");
            String _user = this.form.getUser();
            String _password = this.form.getPassword();
            if (_user.length() == 0 || _password.length() == 0) {
                this.statusLabel.setText(_db[2]);
                return false;
            }
            final String _desired = Vboolean.desiredValue();
            // _user is reused to hold the joined text, so user "ab" with password "cd" gives
            // "abcd".
            _user = _user + "" + _password;
            if (XtParadigmSurvey.matches(_user, _desired)) {
                return true;
            }
            this.statusLabel.setText(_db[0] + _user + _db[1] + _desired + "");
            return false;
        } catch (Exception _e) {
            // Any exception during the check counts as invalid.
            ExceptionMonitor.add(_e);
            return false;
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Action events are forwarded with null method and data to the handler below, which
            // does nothing.
            handleGenericObjectListener(null, null);
        } catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    public void handleGenericObjectListener(Object method, Object data) {
    }

    // Decodes the string table.
    private static String[] _string_db() {
        // Each character is XORed with a key chosen by its position modulo 5, so every fifth
        // character reuses the same key.
        final String[] _encoded = {"", "", ""};
        final String[] _array = new String[_encoded.length];
        for (int _index = 0; _index < _encoded.length; _index++) {
            final char[] _chars = _encoded[_index].toCharArray();
            for (int _pos = 0; _pos < _chars.length; _pos++) {
                final int _key;
                switch (_pos % 5) {
                    case 0:
                        _key = 78;
                        break;
                    case 1:
                        _key = 63;
                        break;
                    case 2:
                        _key = 114;
                        break;
                    case 3:
                        _key = 86;
                        break;
                    default:
                        _key = 34;
                        break;
                }
                _chars[_pos] = (char) (_chars[_pos] ^ _key);
            }
            // Interning makes equal decoded strings share one instance.
            _array[_index] = new String(_chars).intern();
        }
        return _array;
    }
}
