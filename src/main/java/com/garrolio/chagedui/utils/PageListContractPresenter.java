/*
 * Presenter for a paged list: it exposes the PageArrayList, loads the next page and reloads the
 * list.
 */
package com.garrolio.chagedui.utils;

public interface PageListContractPresenter {

    PageArrayList getPageArrayList();

    void nextPage();

    void reloadList();



}
