package com.fenlania.b.e.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class a extends g {

    private final List<Map<String, Object>> h = new ArrayList<Map<String, Object>>();

    /**
     * Keeps one map per event, in list order. An empty list leaves h empty.
     */
    public a(String name, List<a1.f.e.d.b> events, a1.f.e.e.a delegate) {
        super(name, "events", delegate);

        for (a1.f.e.d.b event : events) {
            this.h.add(event.d());
        }

        o();
    }


    @Override
    public void i() {
        d("events", this.h);
    }
}
