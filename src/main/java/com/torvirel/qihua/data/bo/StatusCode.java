package com.torvirel.qihua.data.bo;

/**
 * 服务端状态码, sent by name in the x-qihua-code header of an error response. NONE stands for no
 * code or an unknown one.
 */
public enum StatusCode {
    NONE,
    LOGIN_SESSION_INVALID,
    LOGIN_SESSION_TIMEOUT,
    EVENT_DUPLICATED_PUBLISH,
}
