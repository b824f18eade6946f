// Stand-in for com.baidu.mapapi.search.sug.SuggestionSearch (Baidu Map SDK), which no registry
// serves. Only the members the app calls: newInstance, setOnGetSuggestionResultListener,
// requestSuggestion and destroy.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Address suggestions from a local list of places instead of Baidu's servers: the plain text file
 * stubs/places.txt, relative to the working directory (the project root), one place a line:
 * city TAB district TAB name TAB latitude TAB longitude. A place matches when its name contains
 * the option's keyword and, if the option names a city, its city and that city name the same city
 * (with or without the trailing "市"). The answer goes to the listener on the main thread; without
 * the file it is an empty list.
 */
public class SuggestionSearch {

    static final String PLACES_FILE = "stubs/places.txt";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult(search(option.mKeyword, option.mCity));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    /** Stops answering; results still on their way are dropped. */
    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static List<SuggestionResult.SuggestionInfo> search(String keyword, String city) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        File file = new File(PLACES_FILE);
        if (!file.isFile()) {
            return found;
        }
        String wantedCity = city == null ? "" : stripShi(city.trim());
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] cols = line.split("\t");
                    if (cols.length < 5) {
                        continue;
                    }
                    if (!cols[2].contains(keyword)) {
                        continue;
                    }
                    if (!wantedCity.isEmpty() && !stripShi(cols[0]).equals(wantedCity)) {
                        continue;
                    }
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.city = cols[0];
                    info.district = cols[1];
                    info.key = cols[2];
                    info.pt = new LatLng(Double.parseDouble(cols[3]), Double.parseDouble(cols[4]));
                    found.add(info);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return found;
        }
        return found;
    }

    private static String stripShi(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
