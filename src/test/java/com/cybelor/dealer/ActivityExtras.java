package com.cybelor.dealer;

import android.content.Intent;

/** The extras each activity's callers give it when they start it. */
final class ActivityExtras {
    static void fill(String activity, Intent intent) {
        switch (activity.substring("com.cybelor.dealer.".length())) {
            default:
                break;
        }
    }
}
