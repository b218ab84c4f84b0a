/*
 * Holds one page of a JSON response. The constructor copies paging and status fields from a
 * JSONObject and keeps results as raw text. parseResults later turns that text into an object of a
 * given class through the class's public JSONObject constructor. Missing keys leave the opt
 * defaults: 0, false or an empty string.
 */
package com.market.easymod.virtual.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

public class PagedResponse {
    public int code;
    public int count;
    public int curPage;
    public String functionCode;
    public boolean success;
    public String msg;
    public int next;
    public int pageSize;
    public int previous;
    public int totalPages;
    public String version;
    public String results;
    public Object parsedResults;

    public PagedResponse() {
    }

    public PagedResponse(JSONObject jsonObject) {
        code = jsonObject.optInt("code");
        count = jsonObject.optInt("count");
        curPage = jsonObject.optInt("curPage");
        functionCode = jsonObject.optString("functionCode");
        // The flag is read from the key isSuccess, not success.
        success = jsonObject.optBoolean("isSuccess");
        msg = jsonObject.optString("msg");
        next = jsonObject.optInt("next");
        pageSize = jsonObject.optInt("pageSize");
        previous = jsonObject.optInt("previous");
        totalPages = jsonObject.optInt("totalPages");
        version = jsonObject.optString("version");
        // Kept as text; a nested object comes back as its JSON string, ready for parseResults.
        results = jsonObject.optString("results");
    }

    /**
     * Parses the JSON text into an instance of clazz through its JSONObject constructor.
     */
    protected Object parseJson(String json, Class clazz) throws Exception {
        if (TextUtils.isEmpty(json)) return null;
        JSONObject jsonObject = new JSONObject(json);
        return createFromJson(jsonObject, clazz);
    }

    protected Object createFromJson(JSONObject jsonObject, Class clazz) throws Exception {
        if (clazz != null) {
            Constructor constructor = clazz.getConstructor(JSONObject.class);
            return constructor.newInstance(jsonObject);
        }
        return null;
    }

    /**
     * Empty results or a null class give null. A parse or reflection failure is swallowed, and
     * parsedResults keeps its previous value.
     */
    public void parseResults(Class clazz) {
        try {
            parsedResults = parseJson(results, clazz);
        } catch (Exception e) {
        }
    }
}
