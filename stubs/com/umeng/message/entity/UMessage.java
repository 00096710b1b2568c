/*
 * Stand-in (not the vendor's code) for the push SDK's com.umeng.message.entity.UMessage, written from
 * the app's use in QPushIntentService: a push message parsed from its JSON (org.json). The fields the
 * app reads (title, text, ticker, custom) are taken from a "body" object when the JSON has one, else
 * from the top level; "extra" (an object of strings) becomes the extra map. Missing fields are "".
 * Example: {"body":{"title":"t","text":"x","ticker":"t","custom":"{\"cmd\":\"NEW_EVENT\",...}"}}
 */
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) body = json;
        title = body.optString("title", "");
        text = body.optString("text", "");
        ticker = body.optString("ticker", "");
        custom = body.optString("custom", "");
        JSONObject e = json.optJSONObject("extra");
        if (e != null) {
            Iterator<String> keys = e.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                extra.put(k, e.optString(k));
            }
        }
    }
}
