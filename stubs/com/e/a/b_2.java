/*
 * Stand-in for the analytics SDK's event call (an outside service that can't be had): it only
 * records the events, in order, for whoever wants to see them.
 */
package com.e.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    public static final List<String> EVENTS = new ArrayList<>();

    public static void a(Context context, String eventId) {
        EVENTS.add(eventId);
    }
}
