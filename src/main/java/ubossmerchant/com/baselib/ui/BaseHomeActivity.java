package ubossmerchant.com.baselib.ui;

/**
 * Base of the home screen.
 */
public abstract class BaseHomeActivity<P> extends BaseActivity<P> {
}
