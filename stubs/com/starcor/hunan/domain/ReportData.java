// Stand-in for the Mango TV app's report model: the field this app fills for its "reportData" extra.
package com.starcor.hunan.domain;

import java.io.Serializable;

public class ReportData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String recommend_type;
}
