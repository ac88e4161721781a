package com.cymeren.framework.licensing;

public class LicenseConstants
{

    /* Status and message codes shared by the licensing classes */

    static final int PLM_NOT_A_LICENSE = 0;
    
    /* License types */
    static final int PLM_HOST = 1;
    static final int PLM_FLOAT = 2;
    static final int PLM_TIMED = 3;

    /* These codes are returned internally, and include reasons for failure */
    static final int PLM_INVALID_CODE_FLOATING = 4;
    static final int PLM_INVALID_CODE_HOST = 5;
    static final int PLM_DIFFERENT_HOST = 6;

    static final int PLM_FILE_NOT_FOUND = 7;
    
    /* Server for timed evaluation licenses could not be started */
    static final int PLM_NOT_SERVED = 8;

    /* Unexpected result */
    static final int PLM_UNKNOWN = 9;
    
    /* Status codes */
    static final int PLM_OK = 10;
    static final int PLM_INVALID_CODE_TIMED = 11;
    static final int PLM_HOST_LOOKUP_ERROR = 12;
    static final int PLM_CANT_GET_SOCKET = 13;
    static final int PLM_CANT_CONNECT_SOCKET = 14;
    static final int PLM_CANT_GET_LICENSE = 15;
    static final int PLM_LICENSE_FORMAT_ERROR = 16;
    static final int PLM_EXPIRED = 17;
    static final int PLM_PRODUCT_NOT_SERVED = 18;

    static final int PLM_TIMED_OUT = 19;
    
    static final int PLM_NOT_LICENSED = 20;

    static final int PLM_NETWORK_PROBLEM = 21;

    /* Requests sent to the floating license server */
    static final int PLM_REQUEST_LICENSE = 22;
    static final int PLM_RETURN_LICENSE = 23;

    /* Notification that the client is listening on a port */
    static final int PLM_NOTIFY_LISTEN_PORT = 24;

    /* special case for timed eval */
    static final int PLM_TIMED_NOT_SERVED = 25;

    /* Request sent by plm_kill_server asking the floating server to exit */
    static final int PLM_KILL_SERVER = 25;

}
