/*
 * Joins the first candidate "w" of every "cw" list under "ws" into one string, so two entries "he"
 * and "llo" give "hello". On any parse error the stack trace is printed and the text gathered so
 * far is returned.
 */
package com.torvirel.qihua.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechJsonParser {
    public static String parseSpeechResult(String json){
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for(int i=0;i<words.length();i++){
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret.toString();
    }
}
