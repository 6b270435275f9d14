/*
 * Stand-in for the host engine's UZModuleContext: one call from a page, with its JSON parameters
 * (read with opt*) and the page's callback that success hands the result to.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.function.BiConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext extends JSONObject {
    private final BiConsumer<JSONObject, Boolean> mCallback;

    public UZModuleContext(String json, BiConsumer<JSONObject, Boolean> callback) throws JSONException {
        super(json);
        mCallback = callback;
    }

    public void success(JSONObject ret, boolean delete) {
        mCallback.accept(ret, delete);
    }
}
