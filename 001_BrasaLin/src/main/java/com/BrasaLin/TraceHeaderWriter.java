package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class TraceHeaderWriter extends EnsembleWorker_Base {
  //#region Fields

  protected Ensemble ensemble = null;
  protected String currentKey = ""; //$NON-NLS-1$
  protected String outputPath = ""; //$NON-NLS-1$
  protected PrintWriter writer;

  //Encoded string table, decoded once when the class is loaded.
  private static final String[] STRINGS = {
    decode(""), //$NON-NLS-1$
    decode(""), //$NON-NLS-1$
    decode(""), //$NON-NLS-1$
    decode(""), //$NON-NLS-1$
    decode(""), //$NON-NLS-1$
    decode(""), //$NON-NLS-1$
    decode(""), //$NON-NLS-1$
    decode(""), //$NON-NLS-1$
    decode("") //$NON-NLS-1$
  };

  //#endregion

  //#region Constructors

  public TraceHeaderWriter() {
    super();
    try {
      Abbreviation = STRINGS[6];
      ShortDescription = STRINGS[8];
      WorkerType = STRINGS[7];
      RequiresRefractionStaticsProject = true;
      InteractiveFlowsOkay = false;
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  } //TraceHeaderWriter

  //#endregion

  //#region Methods

  //XORs each character with a repeating five-value mask.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 111;
          break;
        case 1:
          mask = 62;
          break;
        case 2:
          mask = 21;
          break;
        case 3:
          mask = 41;
          break;
        default:
          mask = 33;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  } //decode

  @Override
  public String uniqueID() {
    return STRINGS[0];
  } //uniqueID

  public void setKeyName(String keyName) {
    try {
      m_parameterTree.string_put(STRINGS[3], keyName);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  } //setKeyName

  @Override
  public void getParametersFromWidget() {
    //No parameters for this worker.
  } //getParametersFromWidget

  @Override
  public boolean hasEditorWidget() {
    //No widgets for this worker.
    return false;
  } //hasEditorWidget

  @Override
  public JComponent editorWidget() throws Exception {
    //No widget for this worker.
    return null;
  } //editorWidget

  @Override
  protected void work(Ensemble ensemble) throws Exception {
    try {
      this.ensemble = ensemble;

      String key;
      key = m_parameterTree.string_get(STRINGS[3], ""); //$NON-NLS-1$

      //Nothing to write unless the header key and the output prefix are both known.
      if (!ensemble.dictionary().containsEntry(STRINGS[1], key)) {
        return;
      }
      if (!SharedData.Extra.containsKey(STRINGS[2])) {
        return;
      }

      //Set up the file for the iteration if needed.
      String extraKey;
      extraKey = (String) SharedData.Extra.get(STRINGS[2]);
      if (!extraKey.equalsIgnoreCase(currentKey)) {
        currentKey = extraKey;
        outputPath = extraKey + "" + key; //$NON-NLS-1$
        //Cleanup the output file from the last run if needed.
        if (Tools_FileSystem.exists_file(outputPath)) {
          Tools_FileSystem.deleteFile(outputPath);
        }
      }
      //Append this ensemble's values to the iteration's file; it is closed again below.
      writer = new PrintWriter(new BufferedWriter(new FileWriter(outputPath, true)));

      int index = this.ensemble.dictionary().getEntryIndex(STRINGS[1], key);
      DataType preferredType = this.ensemble.dictionary().getPreferredType(STRINGS[1], key);
      for (int i = 0; i < this.ensemble.traceCount(); i++) {
        EnsembleTrace trace = this.ensemble.trace(i);
        int headerValue;
        double doubleHeaderValue;

        //The trace header may be either integer or double.
        if (preferredType == DataType.Int || preferredType == DataType.Short) {
          headerValue = trace.header().getInt(index);
          writer.println(headerValue);
        } else {
          doubleHeaderValue = trace.header().getDouble(index);
          writer.println(doubleHeaderValue);
        }

      } //for traces

    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      Success = false;
      Reason = ex.getMessage();
      return;
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  } //work

  public int outputCount() {
    return 1;
  } //outputCount

  @Override
  public boolean outputValid(int index) throws Exception {
    switch (index) {
      case 0:
        return ensemble != null;
    }
    return false;
  } //outputValid

  @Override
  public String outputName(int index) throws Exception {
    switch (index) {
      case 0:
        return STRINGS[5];
    }
    return STRINGS[4];
  } //outputName

  /**
   * Return the requested output from this worker.
   */
  public Ensemble output(int index) throws Exception {
    switch (index) {
      case 0:
        return ensemble;
    }
    return null;
  } //output

  //#endregion

} //TraceHeaderWriter
