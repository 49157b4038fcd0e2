package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Stand-in for Cobblemon's EventObservable: handlers subscribed by priority, each called on a post. */
public class EventObservable<T> {
    private final List<Map.Entry<Priority, Function1<T, Unit>>> handlers = new ArrayList<>();

    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        handlers.add(Map.entry(priority, handler));
        handlers.sort(Map.Entry.comparingByKey());
    }

    public void post(T event) {
        handlers.forEach(handler -> handler.getValue().invoke(event));
    }
}
