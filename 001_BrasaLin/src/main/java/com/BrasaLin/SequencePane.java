/*
 * Builds a horizontal split pane with a navigator on the left and, on the right, a labeled panel
 * holding an interactive Flags4 sequence view. The sequence created by the view is fetched from it
 * and passed to the SequenceEventHandler that forms the navigator's one entry, so navigator
 * actions and the view share the same sequence object. Any exception during construction goes to
 * ExceptionMonitor, which can leave the pane only partly built.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

/**
 * Split view with sequence navigator at left and sequence details at right.
 */
public class SequencePane extends JSplitPane {
    protected MainFrame owner;
    public static int instanceCount = 0;
    protected Flags4 sequenceView;
    protected NavigatorPanel2 navigator;
    protected EnsembleWorker_Sequence sequence;

    public SequencePane(final MainFrame owner) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        navigator = new NavigatorPanel2();
        // Decoded labels: index 2 names the sequence view, index 0 the navigator entry, and index
        // 1 the label above the view.
        final String[] _db = _string_db();
        try {
            this.owner = owner;
            this.sequenceView = new Flags4(_db[2], EnsembleWorker_Sequence.SequenceType.Interactive);
            // This has to follow the view's creation, because the handler registered next needs
            // this sequence.
            this.sequence = this.sequenceView.getSequence();
            navigator.addEntry(_db[0], new SequenceEventHandler(this.owner, this.sequence));
            // The right panel stacks the blue label above the sequence view.
            final LinearLayoutWidget rightPanel = LinearLayoutWidget.vert(3, null);
            rightPanel.createLabel(_db[1], 0, 0).setForeground(Color.blue);
            rightPanel.addComponent(this.sequenceView, 10);
            this.setRightComponent(rightPanel);
            this.setLeftComponent(navigator);
            this.setResizeWeight(1.0); // all extra space goes to left panel
        } catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    // Decodes the string table.
    private static String[] _string_db() {
        final String[] _encoded = {"", "", ""};
        final String[] _array = new String[_encoded.length];
        for (int _index = 0; _index < _encoded.length; _index++) {
            final char[] _chars = _encoded[_index].toCharArray();
            // Same five-position XOR cycle as the other string tables, with a different set of key
            // values.
            for (int _pos = 0; _pos < _chars.length; ++_pos) {
                final int _key;
                switch (_pos % 5) {
                    case 0:
                        _key = 122;
                        break;
                    case 1:
                        _key = 6;
                        break;
                    case 2:
                        _key = 79;
                        break;
                    case 3:
                        _key = 29;
                        break;
                    default:
                        _key = 30;
                        break;
                }
                _chars[_pos] = (char) (_chars[_pos] ^ _key);
            }
            _array[_index] = new String(_chars).intern();
        }
        return _array;
    }
}
