/*
 * Base for repositories that use only a local data source, held in a package-visible field.
 */
package com.torvirel.qihua.data.source.repository;

import com.torvirel.qihua.data.source.DataSource;

/**
 * local  repository
 */

class LocalRepository<LDS extends DataSource> {
    LDS mLocalDS;
    LocalRepository(LDS localDS) {
        mLocalDS = localDS;
    }
}
