/*
 * Lays out an import page around one Segy and its dictionary. Browse, or Enter in the path field,
 * opens the file and shows a summary of its binary header. Preview first writes the key entries
 * into the dictionary, then lists what that dictionary reads from up to PREVIEW_TRACES traces. The
 * Segy and the entry widget share one dictionary object, so edits change how the file is read.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The SEG-Y file of an import: its path (typed or chosen), what its binary header says, the key header entries
 * (DictionaryEntryWidget) and a preview of the values the dictionary reads from its first traces.
 */
public class SegyPrimaryTab extends LinearLayoutWidget implements ActionListener
{
	static public final int PREVIEW_TRACES = 100;

	protected final Segy m_segy;
	protected final EditorContext m_context = new EditorContext();
	protected final JTextField m_pathField;
	protected final JButton m_browseButton;
	protected final JButton m_previewButton;
	protected final JLabel m_infoLabel = new JLabel(" ");
	protected final DictionaryEntryWidget m_keys;
	protected final ScoreTable m_preview = new ScoreTable();

	public SegyPrimaryTab(Segy segy, Segy_Dictionary dictionary)
	{
		super(Direction.Vertical, 5, null);
		m_segy = segy;
		m_segy.Dictionary = dictionary;
		m_context.dictionary = dictionary;
		// The field reports to this listener, so pressing Enter in it opens the typed path.
		m_pathField = createSubTextField("SEG-Y file", "", this);
		LinearLayoutWidget buttons = createHorizontal(0, null, 0);
		m_browseButton = buttons.createButton("Browse", this, 0);
		m_previewButton = buttons.createButton("Preview", this, 0);
		buttons.addStretch(10);
		addComponent(m_infoLabel, 0);
		m_keys = new DictionaryEntryWidget(m_context);
		m_keys.refresh();
		addComponent(m_keys, 0);
		addComponent(new JScrollPane(new JTable(m_preview)), 10);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if(event.getSource() == m_browseButton)
			{
				JFileChooser chooser = new JFileChooser();
				// A cancelled chooser changes nothing.
				if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
					return;
				m_pathField.setText(chooser.getSelectedFile().getPath());
			}
			// Every source except Preview ends in openFile, Browse included once a file has been
			// chosen.
			if(event.getSource() == m_previewButton)
				preview();
			else
				openFile(m_pathField.getText().trim());
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
			// Failures are shown in the info label as well as reported.
			m_infoLabel.setText(exception.toString());
		}
	}

	/** Reads the file's binary header and tells what it holds. */
	public void openFile(String path) throws IOException
	{
		m_segy.setFileName(path);
		if(m_segy.isFileOK())
			m_infoLabel.setText(String.format("%d traces of %d samples, %.3f ms, format %d", m_segy.traceCount(), m_segy.samplesPerTrace(), m_segy.sampleInterval(), m_segy.formatCode()));
		else
			m_infoLabel.setText("Not a SEG-Y file of a known sample format");
	}

	/** Takes the key entries into the dictionary and shows what it reads from the first traces. */
	public void preview() throws IOException
	{
		m_keys.applyValues();
		// Cleared before reading, so a file that fails leaves an empty preview.
		m_preview.clear();
		// Reads whichever file openFile set last, not the text now in the field.
		if(m_segy.isFileOK())
			m_preview.add(m_segy, PREVIEW_TRACES);
	}
}
