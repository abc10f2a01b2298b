/*
 * Holds constants for the location service: a service name, a folder path for temporary data on
 * external storage, and a set of integer codes. Any class that implements or references the
 * interface can use them as plain names.
 */
package com.baidu.location;

import android.os.Environment;

/**
 * Fields in an interface are implicitly public, static and final.
 */
interface LocationConstants {
	String SERVICE_NAME = "baidu_location_service";
	
	/**
	 * Computed once when the interface is first initialized, so the path does not change
	 * afterwards even if the storage directory does.
	 */
	String TEMP_DATA_DIR = Environment.getExternalStorageDirectory().getPath() +  "/baidu/tempdata";
	
    int ACTION_TYPE =  61;
    int BUFFER_SIZE  =  5120;
    int CASE_TYPE  =  25;
    int CELL_MODE  =  71;
    int CHANNEL_TYPE =  14;
    int CHAR_TYPE  =  2;
    int CONFIG_TYPE =  65;
    int DEFAULT_TYPE =  43;
    int ELSE_CODE  =  111;
    int ERROR_CODE_AUTH =  202;
    int ERROR_CODE_DATA =  204;
    int ERROR_CODE_IO =  203;
    int ERROR_CODE_NET =  205;
    int ERROR_CODE_PARAM =  206;
    int ERROR_CODE_SERVER =  201;
    int ERROR_CODE_TIMEOUT =  63;
    int EVENT_TYPE =  53;
    /**
     * FLAG_ENABLED and VOID_TYPE both equal 1, so a comparison against one also matches the other.
     */
    int FLAG_ENABLED =  1;
    int GOTO_CODE =  208;
    int GPS_MODE =  91;
    int HEARTBEAT_TYPE =  62;
    int INTERVAL_TYPE =  24;
    int LISTEN_TYPE =  52;
    int LOCATE_TYPE =  26;
    int LOG_LEVEL =  13;
    int LONG_TYPE =  92;
    int MAX_RETRY =  28;
    int MIN_INTERVAL =  23;
    int MODE_ALTERNATE =  21;
    int MODE_DEFAULT =  64;
    int NETWORK_MODE =  81;
    int NOTIFY_TYPE =  12;
    int PORT_NUMBER =  110;
    int PRIORITY_HIGH =  27;
    int PRIORITY_LEVEL =  22;
    int PRIORITY_LOW =  15;
    int PROTOCOL_TYPE =  3;
    int REQUEST_CODE =  101;
    int REQUEST_TYPE =  54;
    int RESULT_CODE_ERROR =  301;
    int RESULT_CODE_OK =  207;
    int SCAN_TYPE =  56;
    int SENSOR_TYPE =  55;
    int SESSION_TYPE =  31;
    int SOURCE_TYPE =  42;
    int STATE_IDLE =  0;
    int STATE_TYPE =  51;
    int STATUS_CODE =  209;
    int SUBTYPE_CODE =  57;
    int TIMEOUT_MS =  12000;
    int VERSION_CODE =  11;
    int VERSION_MINOR =  4;
    int VOID_TYPE =  1;
    int WIFI_MODE =  41;

}
