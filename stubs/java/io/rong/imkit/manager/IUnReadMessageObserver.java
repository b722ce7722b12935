// Stand-in for the RongCloud IM kit's IUnReadMessageObserver: told the new unread message count.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
