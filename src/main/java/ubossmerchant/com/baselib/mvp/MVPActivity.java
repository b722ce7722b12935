package ubossmerchant.com.baselib.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Activity holding its presenter. The presenter is created at the start of onCreate, so it is
 * ready once a subclass's super.onCreate returns.
 */
public abstract class MVPActivity<P> extends RxAppCompatActivity {
    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = onCreatePresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P onCreatePresenter();
}
