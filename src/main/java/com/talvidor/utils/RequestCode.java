/*
 * Integer request codes that screens pass when they start an activity for a result or request a
 * permission, and match again in the result callbacks; each value is distinct, so a callback can
 * tell which request answered.
 */
package com.talvidor.utils;

/**
 * Request codes of the screens started for a result.
 */
public class RequestCode {
    /**
     * The values run from 101 to 104, then from 110 to 119; a new code has to differ from all of
     * them.
     */
    public static final int REQUEST_CODE_TEXT_BARCODE = 101;
    public static final int REQUEST_CODE_GPS_SETTINGS = 102;
    public static final int REQUEST_CODE_PERMISSION_LOCATION = 103;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 104;
    public static final int REQUEST_CODE_ATTACHMENTS_CAMERA = 110;
    public static final int REQUEST_CODE_ATTACHMENTS_LIBRARY = 111;
    public static final int REQUEST_CODE_ATTACHMENTS_BARCODE = 112;
    public static final int REQUEST_CODE_SIGNATURE_FACTURE = 113;
    public static final int REQUEST_CODE_SIGNATURE_DIALOG_ITEM = 114;
    public static final int REQUEST_CODE_CHILDVIEW_CAMERA = 115;
    public static final int REQUEST_CODE_CHILDVIEW_LIBRARY = 116;
    public static final int REQUEST_CODE_CHILDVIEW_BARCODE = 117;
    public static final int REQUEST_CODE_NUMERIC_BARCODE = 118;
    public static final int REQUEST_CODE_OPEN_ITEM = 119;
}
