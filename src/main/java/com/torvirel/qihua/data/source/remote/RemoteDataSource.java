/*
 * Base for the remote data sources: it builds a service of the given interface type, either
 * against a default server or against the base URL from the loaded system config.
 */
package com.torvirel.qihua.data.source.remote;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.data.source.DataSource;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;

class RemoteDataSource<API> implements DataSource {
    API mApiService = null;

    RemoteDataSource(Class<API> clazz) {
        // Use the default server until the system config has been loaded
        if (AppApplication.getAppInstance().getSysCfg() == null) {
            // The default comes from the system property qihua.server when it is set, otherwise
            // from the built-in address.
            mApiService = RetrofitGenerator.getInstance(System.getProperty("qihua.server", "https://api.service.example:8333")).createService(clazz);
        } else {
            mApiService = RetrofitGenerator.getInstance(AppApplication.getAppInstance().getSysCfg().getBASE_URL()).createService(clazz);
        }
    }
}
