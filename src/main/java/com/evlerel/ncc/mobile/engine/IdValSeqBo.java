package com.evlerel.ncc.mobile.engine;

/**
 * One kampung of combo_array, filled by Gson with the same keys as a district or mukim.
 */
public class IdValSeqBo extends IDValueBo {
}
