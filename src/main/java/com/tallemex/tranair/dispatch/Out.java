/*
 * Each constant's name is sent verbatim as the command field, so renaming one changes what
 * dispatch receives.
 */
package com.tallemex.tranair.dispatch;

/**
 * Defines the possible outgoing message types.
 */
public enum Out {
    START, GPS, LOGON,
    LOGOF, ACPTM, DMILE, BMILM, EMILM, AMILM, SMILE,
    REJCM, LOADM, CALLM, NOSHM, COMPM, CLEAR, BUSY,
    MSG, ZONEA, FLAGM, PRICE,
    ENRTE, ORIG, DEST, BID, BOOK, EPMTM, METER, MDIST, PRATE
}
