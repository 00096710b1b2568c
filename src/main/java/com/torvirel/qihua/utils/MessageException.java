/*
 * Carries only a detail message, and extends Throwable rather than Exception.
 */
package com.torvirel.qihua.utils;

public class MessageException extends Throwable {

    public MessageException(String detailMessage) {
        super(detailMessage);
    }
}
