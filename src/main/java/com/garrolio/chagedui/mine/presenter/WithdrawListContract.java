/*
 * Pairs an empty withdraw-list view with the shared paged-list presenter contract.
 */
package com.garrolio.chagedui.mine.presenter;

import com.garrolio.chagedui.utils.PageListContractPresenter;

public interface WithdrawListContract {
    interface View {
    }
    interface ContractPresenter extends PageListContractPresenter{

    }
}
