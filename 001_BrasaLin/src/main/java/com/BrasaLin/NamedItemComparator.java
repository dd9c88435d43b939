package com.BrasaLin;

import java.util.Comparator;

public class NamedItemComparator
        implements Comparator<Job> {
    @Override
    public int compare(Job arg0, Job arg1) {
        if ((Job.mode == 0 && arg0 == null) || (Job.mode == 0 && arg1 == null)) {
            return 0;
        }
        return arg0.getName().compareTo(arg1.getName());
    }
}
