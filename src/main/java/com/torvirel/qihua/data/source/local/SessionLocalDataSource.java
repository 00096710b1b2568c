/*
 * Lazily created, synchronized shared instance that holds no state and has no operations of its
 * own.
 */
package com.torvirel.qihua.data.source.local;

import com.torvirel.qihua.data.source.DataSource;

public class SessionLocalDataSource implements DataSource {
    private static SessionLocalDataSource INSTANCE = null;

    public synchronized static SessionLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SessionLocalDataSource();
        }
        return INSTANCE;
    }

}
