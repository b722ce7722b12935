package com.garrolio.eventbus.bean;

/**
 * EventBus event: the user's info changed. It carries no data; subscribers read AccountManager.
 */
public class UserInfoChange {
}
