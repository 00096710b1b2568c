/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.search.core.SearchResult, written
 * from the app's calls: the outcome code (error) of a geocoder answer.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
