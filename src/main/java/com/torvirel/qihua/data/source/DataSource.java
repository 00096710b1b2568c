/*
 * Empty marker interface implemented by the local data source classes.
 */
package com.torvirel.qihua.data.source;

public interface DataSource {
}
