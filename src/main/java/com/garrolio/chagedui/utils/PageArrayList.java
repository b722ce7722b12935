/*
 * Collects items page by page and reports loading state to a PageStateListener. getPage signals
 * loading and returns the next page index, starting at 0. addAll appends a fetched page, signals
 * that loading finished, signals the end of the data when the page is short, and then pushes the
 * whole list. clean resets the index and the items for a reload.
 */
package com.garrolio.chagedui.utils;

import java.util.ArrayList;

public class PageArrayList<T> {

    private PageStateListener listener;

    ArrayList<T> arrayList = new ArrayList<>();

    /**
     * Expected page size: a page with fewer items marks the last page, so with 10, a page of 7
     * triggers onFinshed.
     */
    private int index_max = 0;
    private int currPage = -1;


    public PageArrayList(int index_max) {
        this.index_max = index_max;
    }

    public void setPageStateListener(PageStateListener listener) {
        this.listener = listener;
    }

    public int getPage() {
        if (listener != null) {
            listener.onLoading();
        }
        ++currPage;
        return currPage;
    }

    public void clean() {
        currPage = -1;
        arrayList.clear();

    }

    public void addAll(ArrayList<T> list) {
        arrayList.addAll(list);
        if (listener != null) {
            listener.onLoadFinshed();
        }
        if (list.size() < index_max && listener != null) {
            listener.onFinshed();
        }
        if (listener != null) {
            listener.updateList(arrayList);
        }
    }

    public T get(int index) {
        return arrayList.get(index);
    }

    /**
     * Returns the stored element equal to t; if none is found, indexOf gives -1 and get throws
     * IndexOutOfBoundsException.
     */
    public T get(T t) {
        return arrayList.get(arrayList.indexOf(t));
    }

    public void update() {
        if (listener != null) {
            listener.updateList(arrayList);
        }
    }

    /**
     * Replaces the contents without notifying the listener; call update() afterwards to push the
     * new list.
     */
    public void update(ArrayList<T> list) {
        arrayList.clear();
        arrayList.addAll(list);
    }
}
