/*
 * Wires MasterHelperFragment's three step TextViews. onCreate registers this fragment with its own
 * OnViewChangedNotifier. onCreateView keeps the inflated root, and onViewCreated fires the
 * notifier, whose call to onViewChanged looks the views up in that root and then runs init().
 * onDestroyView drops the root and the view fields, so a destroyed view is not held and the next
 * view gets bound afresh.
 */
package com.ixletor.qupei.module.master.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletor.qupei.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the base class's views each time the view is created, then calls init(). Written in the
 * form AndroidAnnotations generates, as NewMasterFragment_ is. Create it through builder().
 */
public final class MasterHelperFragment_
        extends MasterHelperFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public MasterHelperFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own only around init_ and
        // super.onCreate, so the registration in init_ lands here; the previous notifier is put
        // back afterwards so other holders are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no root to
        // search.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        master_apprentice_text_step1 = null;
        master_apprentice_text_step2 = null;
        master_apprentice_text_step3 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the root from onCreateView is already stored when onViewChanged
        // searches it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        master_apprentice_text_step1 = ((TextView) hasViews.internalFindViewById(R.id.master_apprentice_text_step1));
        master_apprentice_text_step2 = ((TextView) hasViews.internalFindViewById(R.id.master_apprentice_text_step2));
        master_apprentice_text_step3 = ((TextView) hasViews.internalFindViewById(R.id.master_apprentice_text_step3));
        // init() runs only after all three fields are assigned, and again for each new view.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MasterHelperFragment>
    {

        @Override
        public MasterHelperFragment build() {
            MasterHelperFragment_ fragment_ = new MasterHelperFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
