/*
 * Holds two separate lists of ReportTypeInfo, one for evidence types and one for clue types; both
 * stay null until set, and neither is checked.
 */
package com.pritatra.paiker.data.entity.broke;

import java.util.List;

public class ReportTypeWrapper {

    private List<ReportTypeInfo> evidence_type_list;

    private List<ReportTypeInfo> clue_type_list;

    public List<ReportTypeInfo> getEvidence_type_list() {
        return evidence_type_list;
    }

    public void setEvidence_type_list(List<ReportTypeInfo> evidence_type_list) {
        this.evidence_type_list = evidence_type_list;
    }

    public List<ReportTypeInfo> getClue_type_list() {
        return clue_type_list;
    }

    public void setClue_type_list(List<ReportTypeInfo> clue_type_list) {
        this.clue_type_list = clue_type_list;
    }
}
