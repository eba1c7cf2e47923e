/*
 * Groups five message categories, report, system, praise, comment and police_comment, each as a
 * MsgInfo holding the latest text and an unread count. A category left unset stays null, so each
 * one needs its own check.
 */
package com.pritatra.paiker.data.entity;

/**
 * 消息页各类消息的最新一条和未读数
 */
public class MsgTabInfoEntity {

    private MsgInfo report;
    private MsgInfo system;
    private MsgInfo praise;
    private MsgInfo comment;
    private MsgInfo police_comment;

    public MsgInfo getReport() {
        return report;
    }

    public void setReport(MsgInfo report) {
        this.report = report;
    }

    public MsgInfo getSystem() {
        return system;
    }

    public void setSystem(MsgInfo system) {
        this.system = system;
    }

    public MsgInfo getPraise() {
        return praise;
    }

    public void setPraise(MsgInfo praise) {
        this.praise = praise;
    }

    public MsgInfo getComment() {
        return comment;
    }

    public void setComment(MsgInfo comment) {
        this.comment = comment;
    }

    public MsgInfo getPolice_comment() {
        return police_comment;
    }

    public void setPolice_comment(MsgInfo police_comment) {
        this.police_comment = police_comment;
    }

    public static class MsgInfo {
        private String message;
        /**
         * The unread count is a String. Parse it before testing for zero, and handle null or
         * non-numeric text first, since Integer.parseInt throws NumberFormatException on both.
         */
        private String not_read_count;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getNot_read_count() {
            return not_read_count;
        }

        public void setNot_read_count(String not_read_count) {
            this.not_read_count = not_read_count;
        }
    }
}
