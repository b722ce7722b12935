/*
 * Callbacks through which PageArrayList reports loading, a loaded page, the last page and the
 * updated list.
 */
package com.garrolio.chagedui.utils;

import java.util.List;

public interface PageStateListener {
    void onLoadFinshed();
    void onFinshed();
    void onLoading();
    void updateList(List list);
}
