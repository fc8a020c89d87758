/*
 * Inflates the layout named by getLayoutResId and lets subclasses fill it through
 * onViewCreated(View). initData runs just before that call, and releaseData runs when the view is
 * destroyed. mContext holds the context from attachment on.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment built from one layout: subclasses name it and fill the inflated view.
 */
public abstract class BaseFragment extends Fragment {

    public Context mContext;

    /**
     * The layout to inflate; subclasses name it here or through getLayoutId.
     */
    public int getLayoutResId() {
        // Both methods default to 0, which names no layout, so a subclass must override one of
        // them.
        return getLayoutId();
    }

    public int getLayoutId() {
        return 0;
    }

    public abstract void onViewCreated(View view);

    public void initData() {
    }

    public void releaseData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        onViewCreated(view);
    }

    @Override
    public void onDestroyView() {
        // Runs before the parent tears the view down, while the views still exist.
        releaseData();
        super.onDestroyView();
    }
}
