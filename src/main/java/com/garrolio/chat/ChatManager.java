/*
 * A process-wide singleton that wraps the RongIM chat SDK. init must be called first: it stores
 * the context, initialises the SDK with the key and installs a listener for received messages.
 * That listener handles only SYSTEM messages. It parses each message's extra as a PushBean,
 * records the order id with UnreadMessageManager and shows a notification. startConnect logs in
 * with a token and, on success, registers the user's name and avatar through updateUserInfo. The
 * other methods open RongIM's conversation screens or disconnect.
 */
package com.garrolio.chat;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.garrolio.manager.UnreadMessageManager;
import com.garrolio.notification.NotificationUtils;
import com.garrolio.tracer.Tracer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

public class ChatManager {

    private Context context;

    /**
     * volatile makes the double-checked locking in getInstance safe, so other threads never see a
     * partly built instance.
     */
    private volatile static ChatManager singleton;

    private ChatManager() {

    }

    public static ChatManager getInstance() {
        // Checked again inside the lock so that two threads racing past the first check do not
        // create two instances.
        if (singleton == null) {
            synchronized (ChatManager.class) {
                if (singleton == null) {
                    singleton = new ChatManager();
                }
            }
        }
        return singleton;
    }


    /**
     * 初始化融云并监听系统消息
     */
    public void init(Context context, String rongKey) {
        // Kept for the receive listener, which builds notifications from it.
        this.context = context;
        //初始化融云
        Tracer.i("rongkey:"+rongKey);
        RongIM.init(context, rongKey);
        // Has RongIM carry the current user's info with outgoing messages.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {

                // Becomes true only for SYSTEM messages that carry a parsed PushBean; every other
                // message returns false.
                boolean notifyMsg = false;

                if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                    // SYSTEM message content is assumed to be a TextMessage; any other content
                    // type throws ClassCastException here.
                    TextMessage textMessage = (TextMessage) message.getContent();
                    Tracer.i("内容:"+textMessage.getContent()+",Extra:"+textMessage.getExtra());
                    Gson gson = new Gson();
                    // Extra is PushBean JSON. State 2 means a received order; any other state
                    // is treated as the user's own order. An empty or missing extra names no order.
                    PushBean pushBean = gson.fromJson(textMessage.getExtra(), PushBean.class);
                    if (pushBean == null) {
                        return false;
                    }
                    if (pushBean.getState() == 2) {
                        UnreadMessageManager.getInstance().addReceiveOrder(pushBean.getOrder_id());
                        NotificationUtils.showReceiveOrderNotification(ChatManager.this.context,
                                textMessage.getContent());
                    } else {
                        NotificationUtils.showMyOrderNotification(ChatManager.this.context,
                                textMessage.getContent());
                         UnreadMessageManager.getInstance().addMyOrder(pushBean.getOrder_id());
                    }
                    notifyMsg = true;
                }
                return notifyMsg;
            }
        });

    }

    public void deInit() {
        // Drops the RongIM connection; startConnect is needed to connect again.
        RongIM.getInstance().disconnect();
    }

    /**
     * 融云登录
     */
    public void startConnect(final String token, final String avatar, final String userName) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String userId) {
                Tracer.i("onSuccess " + " 融云IM连接成功");
                // Uses the user id returned by the server together with the name and avatar that
                // were passed to startConnect.
                updateUserInfo(userId, userName, avatar);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {


            }
        });
    }


    /**
     * 显示融云的ConversationList
     */
    public void startConversationlistActivity(Context activity) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        // Shows only private conversations in the list; false means they are listed one by one,
        // not folded into a single aggregated entry.
        map.put(Conversation.ConversationType.PRIVATE.getName(), false);
        RongIM.getInstance().startConversationList(activity, map);
    }

    /**
     * 聊天
     */
    public void startPrivateChat(Context activity, String targetUserId, String title) {
        RongIM.getInstance().startPrivateChat(activity, targetUserId, title);
    }


    public void updateUserInfo(String userId, String userName, String imgUrl) {
        // A null avatar falls back to a Uri parsed from an empty string, so UserInfo never
        // receives a null Uri.
        Uri url = Uri.parse("");
        if (imgUrl != null) {
            url = Uri.parse(imgUrl);
        }
        UserInfo userInfo = new UserInfo(userId, userName, url);
        RongIM.getInstance().setCurrentUserInfo(userInfo);
    }

}
