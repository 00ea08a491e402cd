/*
 * Tracks whether the fragment is visible to the user through setUserVisibleHint, calling onVisible
 * (which runs lazyLoad by default) or onInvisible on each call; subclasses supply lazyLoad,
 * initData and initView.
 */
package com.torritro.f.ch.view.base;

import android.view.View;

public abstract class LazyBaseFragment extends BaseFragment {

    public boolean isVisible;
    public View view = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }



    public void onInvisible() {
    }



    public void onVisible() {
        lazyLoad();
    }

    public abstract void lazyLoad();

    public abstract void initData();

    public abstract View initView();


}
