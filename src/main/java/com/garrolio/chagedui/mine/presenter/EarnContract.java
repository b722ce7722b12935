/*
 * Contract for the earnings list. All paging comes from PageListContractPresenter, and the view
 * declares no callbacks.
 */
package com.garrolio.chagedui.mine.presenter;

import com.garrolio.chagedui.utils.PageListContractPresenter;

public interface EarnContract {

    interface View{

    }

    interface ContractPresenter extends PageListContractPresenter {

    }
}
