package ubossmerchant.com.baselib.bean;

/**
 * EventBus event posted on logout, after a payment and on exit. It carries no data.
 */
public class LogOut {
}
