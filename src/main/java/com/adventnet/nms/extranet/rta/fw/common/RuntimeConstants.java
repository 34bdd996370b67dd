/*
 * Defines integer codes numbered consecutively from 111 to 130, each naming one runtime-manager
 * operation or configuration kind, for use by any class that implements or references this
 * interface.
 */
package com.adventnet.nms.extranet.rta.fw.common;

public interface RuntimeConstants
{
    //runtime manager related constants

    int APPLN_DISC = 111;
    int APPLN_STATUS = 112;
    int APPLN_DATA_COLLN = 113;
    int THRESHOLD = 114;
    int SEED_FILE = 115;
    int APPLN_STATUS_POLL = 116;
    int SYSLOG_MONITOR = 117;
    int POLL_CONF = 118;
    int ORACLE_CONFIG = 119;
    int HOSTRESOURCE_CONFIG = 120;
    int APPLN_STATUS_THRESHOLD = 121;
    int ORACLE_THRESHOLD = 122;
    int RTA_THRESHOLD = 123;
    int ADD_PROBE = 124;
    int UPDATE_PROBE = 125;
    int DELETE_PROBE = 126;
	int FAULT_PARSERS=127;
	int LOGGING_PARAMETERS=128;
	int RME_THRESHOLD=129;
	int EVENT_FILTERS=130;
}
