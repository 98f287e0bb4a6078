package com.talvidor.utils;

/**
 * Request codes of the screens started for a result.
 */
public class RequestCode {
    public static final int REQUEST_CODE_TEXT_BARCODE = 101;
    public static final int REQUEST_CODE_GPS_SETTINGS = 102;
    public static final int REQUEST_CODE_PERMISSION_LOCATION = 103;
}
