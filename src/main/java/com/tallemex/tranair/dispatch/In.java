/*
 * Enumerates message names, such as LOGON and LOGOF, that Dispatch also uses in its warning log
 * text.
 */
package com.tallemex.tranair.dispatch;

public enum In
{
    START,
    STARTM,
    LOGON,
    LOGOF,
    DUMP,
    BUSY,
    CLEAR,
    JOBOM,
    JOBM,
    JOBMF,
    JOBMU,
    DELJM,
    REJCM,
    LOADM,
    COMPM,
    MSG,
    MSGF,
    MSGN,
    MSGA,
    DRIVER,
    PING,
    ENRTE,
    ORIG,
    DEST,
    PMNTM,
    BOOK,
    ZONEA
}
