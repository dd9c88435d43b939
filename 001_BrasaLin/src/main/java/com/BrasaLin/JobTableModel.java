/*
 * A Swing table model that lists workspace jobs, one row per job name taken from WorkspaceManager.
 * Only the names are cached; each cell read looks the job up again by name, so rows show its
 * current state without the model holding Job objects. The model registers itself as a JobListener
 * and rebuilds the name list on any change, after which the table requeries every cell. Header and
 * label strings come from the text array filled once in the static initializer. Any exception is
 * handed to ExceptionMonitor instead of reaching Swing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class JobTableModel extends AbstractTableModel implements JobListener
{
    /**
     * Row index to job name; it is replaced as a whole, never edited, so rows follow the order
     * listAllTasks returns.
     */
    ArrayList<String> jobNames = new ArrayList<String>();

    public JobTableModel() {
        try {
            // Registering before the first reload means a change that lands during construction
            // still triggers a reload.
            WorkspaceManager.getInstance().addHandler("", this);
            reload();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void reload() {
        try {
            // If listAllTasks throws, the previous list and the table stay unchanged.
            jobNames = WorkspaceManager.getInstance().listAllTasks();

            // Makes the JTable query the row count and every cell again, since the list may have
            // grown, shrunk or been reordered.
            fireTableDataChanged();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public int getRowCount() {
        return jobNames.size();
    }

    @Override
    public int getColumnCount() {
        return 10;
    }

    @Override
    public String getColumnName(int column) {
        // Columns map to text slots out of order, column 0 to slot 9, column 1 to slot 0, and so
        // on; getValueAt uses the same column numbers, so changing one mapping means changing
        // both.
        if (column == 0) {
            return text[9];
        } else if (column == 1) {
            return text[0];
        } else if (column == 2) {
            return text[7];
        } else if (column == 3) {
            return text[3];
        } else if (column == 4) {
            return text[1];
        } else if (column == 5) {
            return text[2];
        } else if (column == 6) {
            return text[5];
        } else if (column == 7) {
            return text[6];
        } else if (column == 8) {
            return text[4];
        } else if (column == 9) {
            return text[8];
        }

        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (column == 0) {
            return String.class;
        } else if (column == 1) {
            return String.class;
        } else if (column == 2) {
            return String.class;
        } else if (column == 3) {
            // Column 3 holds the progress as an int so it can be drawn by an int renderer.
            return int.class;
        } else if (column == 4) {
            return String.class;
        } else if (column == 5) {
            return String.class;
        } else if (column == 6) {
            return String.class;
        } else if (column == 7) {
            return String.class;
        } else if (column == 8) {
            return String.class;
        } else if (column == 9) {
            // A column class of Job lets a JTable choose a renderer or editor registered for Job;
            // getValueAt returns the Job itself here.
            return Job.class;
        }

        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the Job column is editable, yet setValueAt stores nothing, so an edit there never
        // changes the model.
        if (column == 9) {
            return true;
        }

        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            String name = jobNames.get(row);
            // The lookup happens on every cell read; a job that vanished since the last reload
            // yields null, and each column then has its own fallback.
            Job j = WorkspaceManager.getInstance().findTask(name);

            if (column == 0) {
                return j == null ? "" : j.getName();
            } else if (column == 1) {
                return j == null ? "" : j.getState().toString();
            } else if (column == 2) {
                if (j == null) {
                    return 0;
                }

                if (j.getState() == JobState.Working) {
                    return j.getStatusText();
                } else if (j.getState() == JobState.FinishedFailure) {
                    Exception ex = j.getError();

                    if (ex != null) {
                        // Slot 14 prefixes the exception message for a failed job.
                        return text[14] + ex.getMessage();
                    }
                }

                return "";
            } else if (column == 3) {
                // Progress is a double, truncated to an int, so 99.9 shows as 99.
                return j == null ? "" : (int) j.getProgress();
            } else if (column == 4) {
                if (j == null) {
                    return "";
                }
                
                Date d = j.getCreatedDate();
                // A time of 0 ms is treated as not set and shown blank; the start and end columns
                // below follow the same rule.
                if (d.getTime() == 0) {
                    return "";
                }

                return d.toString();
            } else if (column == 5) {
                if (j == null) {
                    return "";
                }

                Date d = j.getStartDate();

                if (d.getTime() == 0) {
                    return "";
                }

                return d.toString();
            } else if (column == 6) {
                if (j == null) {
                    return "";
                }

                Date d = j.getEndDate();

                if (d.getTime() == 0) {
                    return "";
                }

                return d.toString();
            } else if (column == 7) {
                if (j == null) {
                    return "";
                }

                if (j.getState() == JobState.Working) {
                    // A running job measures from start to its current time; finished jobs measure
                    // up to their end date, and other states show nothing.
                    return formatDuration(j.getStartDate(), j.getCurrentDate());
                } else if (j.getState() == JobState.FinishedFailure || j.getState() == JobState.FinishedHalted || j.getState() == JobState.FinishedSuccess) {
                    return formatDuration(j.getStartDate(), j.getEndDate());
                }

                return "";
            } else if (column == 8) {
                // An estimate is shown only while the job is running.
                if (j == null || j.getState() != JobState.Working) {
                    return "";
                }

                return formatEta(j.getStartDate(), j.getCurrentDate(), j.getProgress());
            } else if (column == 9) {
                return j;
            }

            return "";
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

        return "";
    }

    public void deleteJobs(int[] rows) {
        try {
            // Names are collected first because reload replaces jobNames, after which the row
            // indices would no longer match.
            ArrayList<String> names = new ArrayList<String>();

            if (rows == null) {
                return;
            }

            for (int i = 0; i < rows.length; i++) {
                int row = rows[i];

                // A row outside the list throws here, before processAll is called, so no names
                // from that batch are passed on.
                String name = jobNames.get(row);
                names.add(name);
            }

            WorkspaceManager.getInstance().processAll(names);

            // The list is reloaded directly instead of waiting for a listener callback.
            reload();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {

    }

    @Override
    public void onJobChanged(String name, Job oldJob, Job newJob) {
        try {
            // The name and the old and new jobs are ignored; any change rebuilds the whole list.
            reload();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // Estimates the remaining time from the elapsed time and the completed percentage.
    String formatEta(Date dstart, Date dnow, double percentage) {
        try {
            // Elapsed seconds are scaled by how much is left compared to how much is done.
            // Example: 120 s elapsed at 40 percent gives 120 / 40 * 60 = 180 s, shown as 0 h, 3 m,
            // 0 s.
            if (dstart == null || dnow == null) {
                return "";
            }

            long start = dstart.getTime();
            long now = dnow.getTime();

            long elapsed = (now - start) / 1000;

            double remaining = 100.0 - percentage;

            // At 100 percent or more, slot 13 is returned instead of a time.
            if (remaining <= 0.0) {
                return text[13];
            }

            // Zero progress gives no rate to project from and would divide by zero.
            if (percentage <= 0.0) {
                return "";
            }

            // elapsed is a long but percentage is a double, so the division is done in floating
            // point and cut down to whole seconds only at the end.
            long dt = (long)(elapsed / percentage * remaining);

            long h = dt / 3600;
            long m = (dt - (h * 3600)) / 60;
            long s = (dt - (h * 3600) - (m * 60));

            // Slots 12, 11 and 10 are the labels placed around hours, minutes and seconds, as in
            // formatDuration.
            return text[12] + Long.toString(h) + text[11] + Long.toString(m) + text[10] + Long.toString(s);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

        return "";
    }

    String formatDuration(Date dstart, Date dnow) {
        try {
            if (dstart == null || dnow == null) {
                return "";
            }

            long start = dstart.getTime();
            long now = dnow.getTime();

            // Milliseconds are cut down to whole seconds, then split. Example: 3725 s gives h = 1,
            // m = (3725 - 3600) / 60 = 2, s = 3725 - 3600 - 120 = 5.
            long dt = (now - start) / 1000;

            long h = dt / 3600;
            long m = (dt - (h * 3600)) / 60;
            long s = (dt - (h * 3600) - (m * 60));

            return text[12] + Long.toString(h) + text[11] + Long.toString(m) + text[10] + Long.toString(s);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

        return "";
    }

/**
 * Fifteen labels read by index: slots 0 to 9 are column headers, 10 to 12 are duration labels, 13
 * is the finished estimate and 14 is the error prefix.
 */
private static final String[] text;
// Decodes the table's string constants.
static {
    // Each slot is filled once in order 0 to 14; code elsewhere reads slots up to 14, so the array
    // size must stay at 15.
    String[] text1 = new String[15];
    int textIndex = 0;
    String decodedStr = "";
    // lastXor is the loop's state: -1 takes the default branch for slot 0, and each later case
    // stores its string and moves on to the next slot.
    int lastXor = -1;
    while (true) {
        int c = 62;
        int l = decodedStr.length();
        // Each character is XORed with a key picked by its position modulo 5, so the key cycles
        // every five characters.
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0: c = 2; break;
                case 1: c = 91; break;
                case 2: c = 37; break;
                case 3: c = 21; break;
                default: c = 62; break;
            }
            decodedStr = decodedStr.substring(0, i) + (char) ( (int) decodedStr.charAt(i) ^ c ) + decodedStr.substring(i + 1);
        }
        // Interning makes each label the same String instance as any equal literal.
        String str = decodedStr.intern();
        switch (lastXor) {
            case 0:
                text1[textIndex++] = str;
                textIndex = 2;
                decodedStr = "";
                lastXor = 1;
                continue;
            case 1:
                text1[textIndex++] = str;
                textIndex = 3;
                decodedStr = "";
                lastXor = 2;
                continue;
            case 2:
                text1[textIndex++] = str;
                textIndex = 4;
                decodedStr = "";
                lastXor = 3;
                continue;
            case 3:
                text1[textIndex++] = str;
                textIndex = 5;
                decodedStr = "";
                lastXor = 4;
                continue;
            case 4:
                text1[textIndex++] = str;
                textIndex = 6;
                decodedStr = "";
                lastXor = 5;
                continue;
            case 5:
                text1[textIndex++] = str;
                textIndex = 7;
                decodedStr = "";
                lastXor = 6;
                continue;
            case 6:
                text1[textIndex++] = str;
                textIndex = 8;
                decodedStr = "";
                lastXor = 7;
                continue;
            case 7:
                text1[textIndex++] = str;
                textIndex = 9;
                decodedStr = "";
                lastXor = 8;
                continue;
            case 8:
                text1[textIndex++] = str;
                textIndex = 10;
                decodedStr = "";
                lastXor = 9;
                continue;
            case 9:
                text1[textIndex++] = str;
                textIndex = 11;
                decodedStr = "";
                lastXor = 10;
                continue;
            case 10:
                text1[textIndex++] = str;
                textIndex = 12;
                decodedStr = "";
                lastXor = 11;
                continue;
            case 11:
                text1[textIndex++] = str;
                textIndex = 13;
                decodedStr = "";
                lastXor = 12;
                continue;
            case 12:
                text1[textIndex++] = str;
                textIndex = 14;
                decodedStr = "";
                lastXor = 13;
                continue;
            case 13:
                text1[textIndex++] = str;
                // The array is published only after the last slot is filled, so text is never
                // visible half built.
                text = text1;
                break;
            default:
                text1[textIndex++] = str;
                textIndex = 1;
                decodedStr = "";
                lastXor = 0;
                continue;
        }
        break;
    }
}
}
