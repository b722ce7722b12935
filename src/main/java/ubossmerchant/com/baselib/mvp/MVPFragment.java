package ubossmerchant.com.baselib.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Fragment holding its presenter. The presenter is created in onCreate, which runs before
 * onCreateView.
 */
public abstract class MVPFragment<P> extends RxFragment {
    protected P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = onCreatePresenter();
    }

    protected abstract P onCreatePresenter();
}
