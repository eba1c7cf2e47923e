/*
 * Holds a status code and an ordered list of process entries, each a nested record of content,
 * time and remark strings.
 */
package com.pritatra.paiker.data.entity;

import java.util.List;

public class EvolveInfo {
    private int status_code;
    /**
     * Stays null until setProcess_list is called, so callers that iterate it must check for null
     * first.
     */
    private List<Process_List> process_list;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public List<Process_List> getProcess_list() {
        return process_list;
    }

    public void setProcess_list(List<Process_List> process_list) {
        this.process_list = process_list;
    }

    /**
     * Static nested class, so entries can be built without an outer EvolveInfo; process_time is
     * kept as raw text, not parsed into a date.
     */
    public static class Process_List {
        private String process_content;
        private String process_time;
        private String process_remark;

        public String getProcess_content() {
            return process_content;
        }

        public void setProcess_content(String process_content) {
            this.process_content = process_content;
        }

        public String getProcess_time() {
            return process_time;
        }

        public void setProcess_time(String process_time) {
            this.process_time = process_time;
        }

        public String getProcess_remark() {
            return process_remark;
        }

        public void setProcess_remark(String process_remark) {
            this.process_remark = process_remark;
        }
    }
}
