// Stand-in for the RongCloud IM client SDK's RongIMClient (not served): the callback and listener
// types the app implements, and the error codes of the in-process chat stand-in.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public final class RongIMClient {

    private RongIMClient() {
    }

    public enum ErrorCode {
        /** RongIM.init has not run in this process. */
        NOT_INITIALIZED
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /**
         * left is the number of messages still to come in the same delivery.
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }
}
