// Stand-in for com.baidu.mapapi.search.sug.SuggestionSearchOption (Baidu Map SDK), which no
// registry serves. Only the members the app calls: keyword and city.
package com.baidu.mapapi.search.sug;

/** What to look for: places whose name contains the keyword, within the city if one is given. */
public class SuggestionSearchOption {

    String mKeyword;
    String mCity;

    public SuggestionSearchOption keyword(String keyword) {
        this.mKeyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.mCity = city;
        return this;
    }
}
