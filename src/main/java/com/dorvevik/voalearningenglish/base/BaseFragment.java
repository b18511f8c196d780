package com.dorvevik.voalearningenglish.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the list pages. The view is inflated from getLayoutId; then, once per view,
 * bindViews and initViews (find the views), setupViews, and loadData; onShow runs each time
 * the page is shown (resumed).
 */
public abstract class BaseFragment extends Fragment {

    /** The context the fragment is attached to. */
    protected Context baseContext;

    private View rootView;

    public BaseFragment() {
    }

    /** The page's layout. */
    public abstract int getLayoutId();

    /** Sets up the views found in bindViews / initViews. */
    public abstract void setupViews();

    public void bindViews() {
    }

    public void initViews() {
    }

    /** Loads the page's data, once per view. */
    public void loadData() {
    }

    /** Called each time the page is shown. */
    public void onShow() {
    }

    /** The view with this id in the page, or null. */
    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        initViews();
        setupViews();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }
}
