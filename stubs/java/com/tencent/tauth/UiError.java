package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's UiError (com.tencent.tauth), which no registry here serves:
 * why a QQ sign-in failed.
 */
public class UiError {

    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
