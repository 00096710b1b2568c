/*
 * Base for repositories that hold both a remote and a local data source, kept in package-visible
 * fields so subclasses can call them directly.
 */
package com.torvirel.qihua.data.source.repository;

import com.torvirel.qihua.data.source.DataSource;

/**
 * repository (LocalDS, RemoteDS)
 */

class BaseRepository<RDS extends DataSource, LDS extends DataSource> {
    RDS mRemoteDS;
    LDS mLocalDS;

    BaseRepository(RDS remoteDS, LDS localDS) {
        mRemoteDS = remoteDS;
        mLocalDS = localDS;
    }
}
