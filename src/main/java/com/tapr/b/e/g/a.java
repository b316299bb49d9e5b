package com.tapr.b.e.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class a extends g {

    private final List<Map<String, Object>> eventMaps = new ArrayList<Map<String, Object>>();

    /**
     * Keeps one map per event, in list order. An empty list leaves eventMaps empty.
     */
    public a(String name, List<a1.f.e.d.b> events, a1.f.e.e.a delegate) {
        super(name, "events", delegate);

        for (a1.f.e.d.b event : events) {
            this.eventMaps.add(event.d());
        }

        o();
    }


    @Override
    public void i() {
        d("events", this.eventMaps);
    }
}
