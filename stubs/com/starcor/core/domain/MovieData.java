// Stand-in for the Mango TV app's movie model: the field this app fills for its "movieData" extra.
package com.starcor.core.domain;

import java.io.Serializable;

public class MovieData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String videoId;
}
