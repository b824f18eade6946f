package com.cybelor.dealer.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map of chosen products (keyed by product mPid) in an Intent's Bundle, which takes
 * only Serializable or Parcelable values.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, ProductInfo> map;

    public Map<String, ProductInfo> getMap() {
        return map;
    }

    public void setMap(Map<String, ProductInfo> map) {
        this.map = map;
    }
}
