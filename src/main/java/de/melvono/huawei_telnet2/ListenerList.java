/*
 * Holds listeners in insertion order and passes each one to a FireHandler callback when an event
 * is fired.
 */
package de.melvono.huawei_telnet2;

import java.util.ArrayList;
import java.util.List;

class ListenerList<L> {
    private ArrayList<L> listenerList = new ArrayList<L>();

    public interface FireHandler<L> {
        void fireEvent(L listener);
    }

    public void add(L iListener) {
        listenerList.add(iListener);
    }

    public void fireEvent(FireHandler<L> fireHandler) {
        // Iterating a snapshot lets a listener add or remove listeners during dispatch without a
        // ConcurrentModificationException.
        List<L> copy = new ArrayList<L>(listenerList);
        for(L l: copy) {
            fireHandler.fireEvent(l);
        }
    }

    public void remove(L iListener) {
        listenerList.remove(iListener);
    }

    public List<L> getListenerList() {
        return listenerList;
    }
}
