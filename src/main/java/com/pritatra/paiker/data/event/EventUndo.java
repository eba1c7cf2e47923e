/*
 * Message carrying one report_acskey string to listeners; the value can be replaced through its
 * setter.
 */
package com.pritatra.paiker.data.event;

public class EventUndo {

    String report_acskey;

    public EventUndo(String report_acskey) {
        this.report_acskey = report_acskey;
    }

    public String getReport_acskey() {
        return report_acskey;
    }

    public void setReport_acskey(String report_acskey) {
        this.report_acskey = report_acskey;
    }
}
