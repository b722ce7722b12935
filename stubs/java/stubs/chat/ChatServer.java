// Stand-in for the RongCloud IM service (a chat service can't be had here), in process: tokens issued
// at login (registered by the backend stand-in), the one connected client of this process, system and
// private messages for users (kept until their user connects), each user's private conversations and
// unread private-message counts.
// Listeners are called on the main thread. io.rong.imkit.RongIM is the client side of it.
package stubs.chat;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatServer {

    /** Sender and conversation target of system messages. */
    private static final String SYSTEM_USER_ID = "system";

    private static final Map<String, String> tokens = new HashMap<>();
    /** Messages per user, waiting for that user to connect. */
    private static final Map<String, List<Message>> pending = new HashMap<>();
    /** Private conversations per user: the other user's id to their messages, oldest first; newest conversation last. */
    private static final Map<String, LinkedHashMap<String, List<Message>>> conversations = new HashMap<>();
    /** Unread private messages per user, by the user they came from. */
    private static final Map<String, Map<String, Integer>> unread = new HashMap<>();

    private static String connectedUserId;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static RongIMClient.ConnectionStatusListener statusListener;
    private static final List<IUnReadMessageObserver> unreadObservers = new ArrayList<>();

    private ChatServer() {
    }

    // ---- service side, called by the backend stand-in

    /**
     * A login issued token to userId. A client connected as userId is kicked off.
     */
    public static synchronized void registerToken(String token, String userId) {
        tokens.put(token, userId);
        if (userId.equals(connectedUserId)) {
            connectedUserId = null;
            postStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
    }

    public static synchronized void sendSystemMessage(String userId, String content, String extra) {
        TextMessage text = TextMessage.obtain(content);
        text.setExtra(extra);
        deliver(userId, new Message(Conversation.ConversationType.SYSTEM, SYSTEM_USER_ID, SYSTEM_USER_ID, text));
    }

    public static synchronized void sendPrivateMessage(String fromUserId, String toUserId, String text) {
        Map<String, Integer> counts = unreadOf(toUserId);
        Integer count = counts.get(fromUserId);
        counts.put(fromUserId, count == null ? 1 : count + 1);
        Message message = new Message(Conversation.ConversationType.PRIVATE, fromUserId, fromUserId,
                TextMessage.obtain(text));
        keep(fromUserId, toUserId, message);
        keep(toUserId, fromUserId, message);
        deliver(toUserId, message);
        if (toUserId.equals(connectedUserId)) {
            postUnreadCount(total(counts));
        }
    }

    /**
     * The backend stand-in forgot its users: their tokens, waiting messages and unread counts go too.
     */
    public static synchronized void reset() {
        tokens.clear();
        pending.clear();
        conversations.clear();
        unread.clear();
    }

    // ---- client side, called by io.rong.imkit.RongIM

    /**
     * A new client (RongIM.init at the start of the app): not connected, no listeners yet.
     */
    public static synchronized void startClient() {
        connectedUserId = null;
        receiveListener = null;
        statusListener = null;
        unreadObservers.clear();
    }

    public static synchronized void setReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static synchronized void setStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static synchronized void connect(String token, final RongIMClient.ConnectCallback callback) {
        final String userId = tokens.get(token);
        if (userId == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        connectedUserId = userId;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId);
            }
        });
        postStatus(ConnectionStatus.CONNECTED);
        List<Message> waiting = pending.remove(userId);
        if (waiting != null) {
            for (int i = 0; i < waiting.size(); i++) {
                postMessage(waiting.get(i), waiting.size() - 1 - i);
            }
        }
        postUnreadCount(total(unreadOf(userId)));
    }

    public static synchronized void disconnect() {
        if (connectedUserId != null) {
            connectedUserId = null;
            postStatus(ConnectionStatus.DISCONNECTED);
        }
    }

    /**
     * Unread private messages of the connected user; 0 when nobody is connected.
     */
    public static synchronized int unreadCount() {
        return connectedUserId == null ? 0 : total(unreadOf(connectedUserId));
    }

    /**
     * The connected user opened the conversation with targetId: its messages are read.
     */
    public static synchronized void clearUnread(String targetId) {
        if (connectedUserId != null && unreadOf(connectedUserId).remove(targetId) != null) {
            postUnreadCount(total(unreadOf(connectedUserId)));
        }
    }

    /**
     * The connected user's private conversations, newest first: the other users' ids.
     */
    public static synchronized List<String> conversationTargets() {
        List<String> targets = new ArrayList<>();
        if (connectedUserId != null && conversations.containsKey(connectedUserId)) {
            targets.addAll(conversations.get(connectedUserId).keySet());
            Collections.reverse(targets);
        }
        return targets;
    }

    /**
     * The messages between the connected user and targetId, oldest first.
     */
    public static synchronized List<Message> messages(String targetId) {
        List<Message> messages = connectedUserId == null || !conversations.containsKey(connectedUserId)
                ? null : conversations.get(connectedUserId).get(targetId);
        return messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
    }

    /**
     * Unread messages of the connected user from targetId.
     */
    public static synchronized int unreadCount(String targetId) {
        Integer count = connectedUserId == null ? null : unreadOf(connectedUserId).get(targetId);
        return count == null ? 0 : count;
    }

    /**
     * The connected user sends text to targetId.
     */
    public static synchronized void send(String targetId, String text) {
        if (connectedUserId != null) {
            sendPrivateMessage(connectedUserId, targetId, text);
        }
    }

    public static synchronized void addUnreadObserver(IUnReadMessageObserver observer) {
        unreadObservers.add(observer);
    }

    public static synchronized void removeUnreadObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    // ---- delivery

    private static void deliver(String userId, Message message) {
        if (userId.equals(connectedUserId)) {
            postMessage(message, 0);
        } else {
            List<Message> waiting = pending.get(userId);
            if (waiting == null) {
                waiting = new ArrayList<>();
                pending.put(userId, waiting);
            }
            waiting.add(message);
        }
    }

    private static void keep(String userId, String otherUserId, Message message) {
        LinkedHashMap<String, List<Message>> byUser = conversations.get(userId);
        if (byUser == null) {
            byUser = new LinkedHashMap<>();
            conversations.put(userId, byUser);
        }
        // taken out and put back, so the conversation with the newest message comes last
        List<Message> messages = byUser.remove(otherUserId);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
        byUser.put(otherUserId, messages);
    }

    private static Map<String, Integer> unreadOf(String userId) {
        Map<String, Integer> counts = unread.get(userId);
        if (counts == null) {
            counts = new HashMap<>();
            unread.put(userId, counts);
        }
        return counts;
    }

    private static int total(Map<String, Integer> counts) {
        int sum = 0;
        for (int count : counts.values()) {
            sum += count;
        }
        return sum;
    }

    private static void postMessage(final Message message, final int left) {
        final RongIMClient.OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(message, left);
                }
            });
        }
    }

    private static void postStatus(final ConnectionStatus status) {
        final RongIMClient.ConnectionStatusListener listener = statusListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(status);
                }
            });
        }
    }

    private static void postUnreadCount(final int count) {
        final List<IUnReadMessageObserver> observers = new ArrayList<>(unreadObservers);
        post(new Runnable() {
            @Override
            public void run() {
                for (IUnReadMessageObserver observer : observers) {
                    observer.onCountChanged(count);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
