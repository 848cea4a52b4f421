/*
 * Holds listeners in insertion order and hands each one to a caller-supplied handler when an event
 * fires; duplicates are kept, and remove drops only the first match.
 */
package com.dorvitor.depositcalculator.utils;

import java.util.ArrayList;
import java.util.List;

class ListenerList<L> {
    private List<L> listenerList = new ArrayList<L>();

    public interface FireHandler<L> {
        void fireEvent(L l);
    }

    public void add(L l) {
        listenerList.add(l);
    }

    public void fireEvent(FireHandler<L> fireHandler) {
        // Iterating over a copy lets a handler add or remove listeners during dispatch without
        // breaking the loop.
        List<L> copy = new ArrayList<L>(listenerList);
        for (L l: copy) {
            fireHandler.fireEvent(l);
        }
    }

    public void remove(L l) {
        listenerList.remove(l);
    }

    public List<L> getListenerList() {
        return listenerList;
    }
}
