/*
 * Lists named touch-handling states; no behavior is attached to them here.
 */
package com.torvirel.qihua.widget;

public enum TouchMode {
    NONE, SELECT, DRAG, ZOOM, MOVE, SWAP, FILING;

}
