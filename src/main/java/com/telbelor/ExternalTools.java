package com.telbelor;

import java.util.HashMap;
import java.util.Map;

public class ExternalTools {
    // The common parameters of an analytics event: a new map that the caller extends.
    public Map<String, Object> getEventParam(boolean option, String eventName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("event", eventName);
        return params;
    }
}
