/*
 * Adds a toolbar to BaseFragment. onAttach reads "title" and "showBack" from the arguments.
 * onCreateView then finds the back container and title view in the created view. The back
 * container pops the fragment back stack, and it is shown or hidden by showBack. Subclasses get
 * the onViewCreateComplete hook once the toolbar is set up.
 */
package com.telvitra.wucomic.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.wucomic.R;

public abstract class BaseToolBarFragment extends BaseFragment {
    protected String title;
    private boolean showBack = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            // Without a "showBack" argument the back button stays visible, because the default is
            // true.
            showBack = getArguments().getBoolean("showBack", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout ll_left = view.findViewById(R.id.ll_back);
        // Layouts without these views skip each step through the null checks.
        if (ll_left != null) {
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragmentManager().popBackStack();
                }
            });
            if (showBack) {
                ll_left.setVisibility(View.VISIBLE);
            } else {
                ll_left.setVisibility(View.GONE);
            }
        }

        TextView tv_title = view.findViewById(R.id.title);
        if (tv_title != null) {
            tv_title.setText(title);
        }

        // Runs after the title and back button are set, so overrides see a ready toolbar.
        onViewCreateComplete(inflater);

        return view;
    }

    /**
     * Relies on the view assigned in onCreateView. It changes only the displayed text, not the
     * title field.
     */
    public void setTitle(String title) {
        TextView tv_title = view.findViewById(R.id.title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public void onViewCreateComplete(LayoutInflater inflater) {

    }

}
