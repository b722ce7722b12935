package ubossmerchant.com.baselib.ui;

import ubossmerchant.com.baselib.mvp.MVPActivity;

/**
 * Base of the app's screens. A screen without a presenter extends it raw and returns null from
 * onCreatePresenter.
 */
public abstract class BaseActivity<P> extends MVPActivity<P> {
}
