package ubossmerchant.com.baselib.mvp;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Base of every presenter. The view is an RxAppCompatActivity or an RxFragment, so it is also the
 * LifecycleProvider that requests bind to (provider.bindToLifecycle()).
 */
public abstract class AbsPresenter<V> {
    protected V view;
    protected LifecycleProvider<?> provider;

    public AbsPresenter(V view) {
        this.view = view;
        this.provider = (LifecycleProvider<?>) view;
    }
}
