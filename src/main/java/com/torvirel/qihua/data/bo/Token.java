package com.torvirel.qihua.data.bo;

/**
 * Object store token (ResourceApiService.token); no caller reads it.
 */
public class Token {
}
