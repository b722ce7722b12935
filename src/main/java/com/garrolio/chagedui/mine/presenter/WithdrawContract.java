package com.garrolio.chagedui.mine.presenter;

/**
 * Withdrawal request, with a failure callback that carries the server's message or the network
 * error's.
 */
public interface WithdrawContract {
    interface View {
        void withdrawSuccess();
        void withdrawFail(String error);
    }
    interface Presenter{
        void withdraw(String brokerage, String fee);
    }
}
