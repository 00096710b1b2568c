/*
 * Base for repositories that use only a remote data source, held in a package-visible field.
 */
package com.torvirel.qihua.data.source.repository;

import com.torvirel.qihua.data.source.DataSource;

/**
 * remote  repository
 */

class RemoteRepository<RDS extends DataSource>   {
    RDS mRemoteDS;

    RemoteRepository(RDS remoteDS) {
        mRemoteDS = remoteDS;
    }

}
