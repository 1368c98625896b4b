package com.sz.housearrest.activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/* package */ @Retention(RetentionPolicy.SOURCE)
@interface Command {

    /**
     * Only these constants outlive compilation; INVALID (-1) matches neither START nor STOP.
     */
    int START = 1;
    int STOP = 0;

    int INVALID = -1;
}
