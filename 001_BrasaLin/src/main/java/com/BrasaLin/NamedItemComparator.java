/*
 * Orders Job objects by name, treating a null on either side as equal when the static Job.mode is
 * 0.
 */
package com.BrasaLin;

import java.util.Comparator;

public class NamedItemComparator
        implements Comparator<Job> {
    @Override
    public int compare(Job first, Job second) {
        if ((Job.mode == 0 && first == null) || (Job.mode == 0 && second == null)) {
            return 0;
        }
        return first.getName().compareTo(second.getName());
    }
}
