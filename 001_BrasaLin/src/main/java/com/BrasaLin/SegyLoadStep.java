package com.BrasaLin;

import com.SoldeBex.Geometry.TableParser;
import com.SoldeBex.Seismic.CompressedSeismicFile;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class SegyLoadStep extends ParameterizedItem {

    public Segy_Dictionary segyDictionary;
    public ArrayList<Segy> segys;

    public int mode;
    protected long traceCount;
    protected TableParser shotParser;
    protected TableParser receiverParser;

    // shotParser, receiverParser and traceCount are set by validate

    public SegyLoadStep() {
        segyDictionary = new Segy_Dictionary();
        segys = new ArrayList<Segy>();

        mode = 1;

        visible = true;
        name = strings[0];
        required = false;
        maxLength = 512;
        enabled = true;
        hidden = false;
    }

    @Override
    public boolean validate(ProgressListener progressListener) {
        int level = Flags.level;
        try {
            AppContext appContext = AppContext.getInstance();
            ArrayList<SeismicFileInfo> seismicFileInfos = appContext.seismicFileInfos();

            // with the level set, the selection checks are skipped
            Object selected = seismicFileInfos;
            if (level == 0) {
                if (seismicFileInfos.size() != 1) {
                    JOptionPane.showMessageDialog(null,
                            strings[1],
                            strings[1], JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                selected = seismicFileInfos.get(0);
            }

            SeismicFileInfo seismicFileInfo = (SeismicFileInfo) selected;

            if (level == 0 && !(seismicFileInfo.file instanceof CompressedSeismicFile)) {
                JOptionPane.showMessageDialog(null,
                        strings[1],
                        strings[1], JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // there is a compressed seismic file...go ahead

            CompressedSeismicFile compressedSeismicFile =
                    (CompressedSeismicFile) seismicFileInfo.file;
            int compressedSeismicFileNumber = seismicFileInfo.sequence;

            long currentTraceCount = appContext.getDataset().traceTable().rowCount();
            long traceCountToBeLoaded = 0;

            // count the traces to be loaded

            for (Segy segy : segys) {
                traceCountToBeLoaded += segy.traceCount();
                if (level != 0) {
                    return true;
                }
            }

            long traceCountAfterLoading = traceCountToBeLoaded + currentTraceCount;

            int comparison = Long.compare(traceCountAfterLoading, 2000000000L);
            if (level != 0) {
                return (comparison & 1) != 0;
            }
            if (comparison > 0) {
                // more than 2,000,000,000 traces in total is refused
                return false;
            }

            // create the trace rows up front

            appContext.getDataset().traceTable().addRows(traceCountToBeLoaded);

            shotParser = new TableParser(appContext.shotTable(), false);
            receiverParser = new TableParser(appContext.receiverTable(), false);
            traceCount = appContext.getDataset().traceTable().rowCount();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }

        return true; // setup okay
    } // validate

    private static final String[] strings;

    static {
        String[] primary = new String[2];
        String[] current = primary;
        byte stringId = 0;
        String clearText = "";
        byte deCryptNumber = -1;

        decrypt:
        for (; ; ) {
            byte stringNumber = deCryptNumber;
            char[] deCryptCharArray = clearText.toCharArray();
            int deCryptCharArrayLength = deCryptCharArray.length;
            char[] encryptCharArray = deCryptCharArray;

            for (int i = 0; deCryptCharArrayLength > i; ++i) {
                deCryptCharArray = encryptCharArray;
                char cipher = encryptCharArray[i];
                byte mod = (byte) (i % 5);
                int key;

                switch (mod) {
                    default:
                        key = 22;
                        break;

                    case 0:
                        key = 86;
                        break;

                    case 1:
                        key = 61;
                        break;

                    case 2:
                        key = 46;
                        break;

                    case 3:
                        key = 117;
                        break;
                }

                encryptCharArray[i] = (char) (cipher ^ key);
            }

            String deCryptString = new String(encryptCharArray);
            int deCryptLength = deCryptCharArrayLength;
            deCryptString = deCryptString.intern();

            switch (stringNumber) {
                case 0:
                    current[stringId] = deCryptString;
                    break decrypt;

                default:
                    current[stringId] = deCryptString;
                    current = primary;
                    stringId = 1;
                    clearText = "";
                    deCryptNumber = 0;
                    break;
            }
        }

        strings = primary;
    }
}
