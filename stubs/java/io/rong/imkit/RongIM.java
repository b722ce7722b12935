// Stand-in for the RongCloud IM kit's RongIM (not served): the app's client of the in-process chat
// stand-in stubs.chat.ChatServer. Its conversation screens are the app's own activities, opened through
// the manifest's rong:// routes; it keeps a user-info cache.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubs.chat.ChatServer;

public class RongIM {

    private static final RongIM instance = new RongIM();

    private static Context appContext;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Starts a new client of the chat service for this app (the app key is not checked here).
     */
    public static void init(Context context, String appKey) {
        appContext = context.getApplicationContext();
        ChatServer.startClient();
        synchronized (instance) {
            instance.userInfoCache.clear();
            instance.currentUserInfo = null;
        }
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        if (appContext == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(RongIMClient.ErrorCode.NOT_INITIALIZED);
                }
            });
            return;
        }
        ChatServer.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        ChatServer.setReceiveListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        ChatServer.setStatusListener(listener);
    }

    public void disconnect() {
        ChatServer.disconnect();
    }

    public synchronized void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    /**
     * Only private conversations are counted; other types add nothing.
     */
    public void getUnreadCount(final RongIMClient.ResultCallback<Integer> callback,
                               Conversation.ConversationType... types) {
        final int count = Arrays.asList(types).contains(Conversation.ConversationType.PRIVATE)
                ? ChatServer.unreadCount() : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(count);
            }
        });
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        if (Arrays.asList(types).contains(Conversation.ConversationType.PRIVATE)) {
            ChatServer.addUnreadObserver(observer);
        }
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        ChatServer.removeUnreadObserver(observer);
    }

    /**
     * supportedConversation maps conversation type names to "aggregated"; the app's list screen shows
     * its own list, so it is not used here.
     */
    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversationlist");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        ChatServer.clearUnread(targetUserId);
        Uri uri = new Uri.Builder()
                .scheme("rong")
                .authority(context.getPackageName())
                .path("/conversation/private")
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /**
     * The cached info of a user, or null.
     */
    public synchronized UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }
}
