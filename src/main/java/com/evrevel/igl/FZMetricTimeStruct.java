/*
 * Holds the start and end times in milliseconds returned by FZMetricManager.endTimer, both 0 when
 * the named timer was not running.
 */
package com.evrevel.igl;

public class FZMetricTimeStruct {
    private long start_time;
    private long end_time;

    public FZMetricTimeStruct(long start_time, long end_time) {
            this.start_time = start_time;
            this.end_time = end_time;
    }

    public long get_end_time() {
            return end_time;
    }
    public long get_start_time() {
            return start_time;
    }

    public void set_end_time(long end_time) {
            this.end_time = end_time;
    }
    public void set_start_time(long start_time) {
            this.start_time = start_time;
    }

};
