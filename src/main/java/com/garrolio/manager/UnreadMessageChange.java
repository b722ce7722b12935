package com.garrolio.manager;

/**
 * EventBus event posted after the unread order marks change. Subscribers ask UnreadMessageManager.
 */
public class UnreadMessageChange {
}
