// Stand-in for the payment providers' side (Alipay, WeChat Pay): whether a payment goes through.
// It answers unpaid unless a test sets paid.
package stubs.billing;

public final class Billing {
    public static volatile boolean paid = false;
}
