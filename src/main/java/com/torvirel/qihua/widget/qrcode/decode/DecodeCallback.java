/*
 * Receives the QR result that DecodeHandler delivers after a frame decodes successfully.
 */
package com.torvirel.qihua.widget.qrcode.decode;

import com.google.zxing.Result;

public interface DecodeCallback {
    void handleDecode(Result rawResult);
}
