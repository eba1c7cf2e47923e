/*
 * Mutable data holder passed around as an event: the only constructor takes a text, and every
 * other field stays 0 or null until its setter runs. It groups storage figures (three ...quotar
 * values, three per-category sizes, total and free space), a JSON update string, a command reply
 * code, device model, manufacture date, ROM version, server MAC, and voice wake-up index and
 * status, each behind a plain getter and setter. Nothing here checks or combines fields, so a
 * receiver cannot tell an unset int from a real 0.
 */
package com.pritatra.paiker.utils;

public  class BusEvent {


    /**
     * The one value required at construction; setText can still replace it later.
     */
    private String text;

    public int getCommonvideoquotar() {
        return commonvideoquotar;
    }

    public void setCommonvideoquotar(int commonvideoquotar) {
        this.commonvideoquotar = commonvideoquotar;
    }

    public int getAlarmvideoquotar() {
        return alarmvideoquotar;
    }

    public void setAlarmvideoquotar(int alarmvideoquotar) {
        this.alarmvideoquotar = alarmvideoquotar;
    }

    public int getAlarmjpgquotar() {
        return alarmjpgquotar;
    }

    public void setAlarmjpgquotar(int alarmjpgquotar) {
        this.alarmjpgquotar = alarmjpgquotar;
    }

    /**
     * Three int fields matched by category with the long ...size fields below; no range is
     * enforced.
     */
    private int commonvideoquotar;
    private int alarmvideoquotar;
    private int alarmjpgquotar;

    public long getCommonvideosize() {
        return commonvideosize;
    }

    public void setCommonvideosize(long commonvideosize) {
        this.commonvideosize = commonvideosize;
    }

    public long getAlarmvideosize() {
        return alarmvideosize;
    }

    public void setAlarmvideosize(long alarmvideosize) {
        this.alarmvideosize = alarmvideosize;
    }

    public long getAlarmjpgsize() {
        return alarmjpgsize;
    }

    public void setAlarmjpgsize(long alarmjpgsize) {
        this.alarmjpgsize = alarmjpgsize;
    }

    /**
     * Held as long, unlike the int ...quotar fields, so values above 2147483647 fit; this class
     * fixes no unit.
     */
    private long commonvideosize;
    private long alarmvideosize;
    private long alarmjpgsize;

    public long getTotalspace() {
        return totalspace;
    }

    public void setTotalspace(long totalspace) {
        this.totalspace = totalspace;
    }

    public long getFreespace() {
        return freespace;
    }

    public void setFreespace(long freespace) {
        this.freespace = freespace;
    }

    /**
     * totalspace and freespace are set independently; nothing keeps freespace at or below
     * totalspace.
     */
    private long totalspace;
    private long freespace;
    /**
     * Capitalised field name; its setter assigns it without this., which works because the
     * parameter is named jsonUpdate.
     */
    private String JsonUpdate;

    public String getJsonUpdate() {
        return JsonUpdate;
    }

    public void setJsonUpdate(String jsonUpdate) {
        JsonUpdate = jsonUpdate;
    }

    /**
     * These device fields default to null, and commandreply to 0, until set.
     */
    private int commandreply;
    private String model;
    private String manufacturedate;
    private String romversion;
    private String servermac;



    public int getCommandreply() {
        return commandreply;
    }

    public void setCommandreply(int commandreply) {
        this.commandreply = commandreply;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturedate() {
        return manufacturedate;
    }

    public void setManufacturedate(String manufacturedate) {
        this.manufacturedate = manufacturedate;
    }

    public String getRomversion() {
        return romversion;
    }

    public void setRomversion(String romversion) {
        this.romversion = romversion;
    }

    public String getServermac() {
        return servermac;
    }

    public void setServermac(String servermac) {
        this.servermac = servermac;
    }

    /**
     * No no-argument constructor exists, so every event is created with its text.
     */
    public BusEvent(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }


    public int getHwvoicewakeupindex() {
        return hwvoicewakeupindex;
    }

    public void setHwvoicewakeupindex(int hwvoicewakeupindex) {
        this.hwvoicewakeupindex = hwvoicewakeupindex;
    }

    /**
     * Declared after its accessors, like several fields here; field order does not change
     * behaviour.
     */
    private int hwvoicewakeupindex;

    public int getHwvoicewakeupstatus() {
        return hwvoicewakeupstatus;
    }

    public void setHwvoicewakeupstatus(int hwvoicewakeupstatus) {
        this.hwvoicewakeupstatus = hwvoicewakeupstatus;
    }

    private int hwvoicewakeupstatus;


}
