// Stand-in for com.baidu.mapapi.search.sug.OnGetSuggestionResultListener (Baidu Map SDK), which no
// registry serves.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    /** Called on the main thread with the answer to one requestSuggestion. */
    void onGetSuggestionResult(SuggestionResult result);
}
