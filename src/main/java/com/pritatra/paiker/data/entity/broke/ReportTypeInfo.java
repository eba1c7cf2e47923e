/*
 * One report type, made of an id, a name, a report_type code and a post_type, all held as strings.
 */
package com.pritatra.paiker.data.entity.broke;

/**
 * 举报类型
 */
public class ReportTypeInfo {

    private String id;
    private String name;
    private String report_type;//1 证据类 2 线索类
    private String post_type;

    public ReportTypeInfo() {
    }

    /**
     * Sets id, name and report_type but leaves post_type null. Code that reads post_type from such
     * an instance gets null unless setPost_type is called afterwards.
     */
    public ReportTypeInfo(String id, String name, String report_type) {
        this.id = id;
        this.name = name;
        this.report_type = report_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }
}
