/*
 * Hands out consecutive page indices starting at 0, and clean starts the count again.
 */
package com.garrolio.chagedui.utils;

public class Page {

    /**
     * Starts at -1 so the first getPage returns 0.
     */
    private int currPage = -1;

    public void start() {

    }

    public int getPage() {
        ++currPage;
        return currPage;
    }

    public void clean(){
        currPage = -1;
    }

}
