/*
 * Fetches news data that takes no request parameters. Only the "timeline" object of the reply is
 * delivered, as a Map from string keys to integer values. All parsing happens in
 * onFellowTransactionSuccess, and the map itself, not a bean, goes to listeners.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GetNewsTransaction extends FellowBaseTransaction{

    public GetNewsTransaction() {
        super(TRANSACTION_GET_NEWS);
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        // The map starts empty, so a payload that is not a JsonElement is passed to notifySuccess
        // as an empty map rather than reported as a parse error.
        Map<String, Integer> dataMap = new HashMap<String, Integer>();
        if (data != null && data instanceof JsonElement) {
            Gson gson = new Gson();
            JsonElement jsonElement = (JsonElement) data;
            // getAsJsonObject throws IllegalStateException when the payload is, for example, a
            // JSON array rather than an object.
            JsonObject dataJson = jsonElement.getAsJsonObject();
            JsonElement dataMapJson = dataJson.get("timeline");
            Type typeOfDataMap = new TypeToken<Map<String, Integer>>() {} .getType();
            // For example, {"timeline":{"a":3}} yields a map with a mapped to 3. A missing
            // "timeline" key gives a null element, which Gson turns into a null map, and that
            // leads to notifyDataParseError.
            dataMap = gson.fromJson(dataMapJson, typeOfDataMap);
        }
        if (dataMap != null){
            notifySuccess(dataMap);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance().createGetNewsRequest();
        sendRequest(request);
    }
}
