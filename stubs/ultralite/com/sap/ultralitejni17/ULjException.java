/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17), which no registry serves: the error every
 * stand-in call throws. The message carries the UltraLite error code in brackets, e.g. "[-954]".
 */
package com.sap.ultralitejni17;

public class ULjException extends Exception {
    private final int errorCode;

    public ULjException(int errorCode, String message, Throwable cause) {
        super("[" + errorCode + "] " + message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
