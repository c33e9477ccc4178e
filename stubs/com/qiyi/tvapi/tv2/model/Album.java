// Stand-in for the album model of the iQIYI TV SDK: the fields this app fills before handing an
// album to that player app as the "albumInfo" extra.
package com.qiyi.tvapi.tv2.model;

import java.io.Serializable;

public class Album implements Serializable {
    private static final long serialVersionUID = 1L;

    public String qpId;
    public String tvQid;
    public int type;
    public String sourceCode;
}
