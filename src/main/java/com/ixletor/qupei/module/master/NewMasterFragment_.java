/*
 * Subclass that AndroidAnnotations generates for NewMasterFragment; it binds the annotated views
 * and clicks. During onCreate it registers itself with its own notifier. In onViewCreated that
 * notifier calls onViewChanged, which looks up every @ViewById field in the stored content view,
 * attaches the four click listeners and finally calls init. onDestroyView clears the content view
 * and every bound field, and FragmentBuilder_ creates instances with arguments attached.
 */
package com.ixletor.qupei.module.master;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletor.base.widget.NoScrollViewPager;
import com.ixletor.base.widget.TitleView;
import com.ixletor.base.widget.VerticalTextview;
import com.ixletor.qupei.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewMasterFragment_
        extends NewMasterFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during this fragment's onCreate. onViewCreated notifies it,
     * which makes it the hook that triggers view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public NewMasterFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers this object with it. The
        // previous notifier is restored afterwards, so other objects created later register with
        // their own notifier, not this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null for every id. onViewChanged
        // then leaves the fields null, and its null checks skip the listeners.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view from the base class so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view reference is dropped here, along with the content view. This is why
        // NewMasterFragment's visibility callbacks null-check master_text_message.
        contentView_ = null;
        master_rule = null;
        master_view_title = null;
        master_btn_an_apprentice = null;
        notice = null;
        master_top_view = null;
        master_text_my_invite_code = null;
        master_text_message = null;
        tab_rg_menu = null;
        master_view_viewpager = null;
        master_btn_all_profit = null;
        master_btn_apprentice = null;
        master_btn_awaken_apprentice = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after super.onViewCreated, so the base class has finished with the
        // view before fields are set and init runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are bound first, then the listeners, then init last, so init can use any
        // view. Each id is looked up in the content view, and a missing id leaves its field null.
        master_rule = ((ImageView) hasViews.internalFindViewById(R.id.master_rule));
        master_view_title = ((TitleView) hasViews.internalFindViewById(R.id.master_view_title));
        master_btn_an_apprentice = ((Button) hasViews.internalFindViewById(R.id.master_btn_an_apprentice));
        notice = ((LinearLayout) hasViews.internalFindViewById(R.id.notice));
        master_top_view = ((LinearLayout) hasViews.internalFindViewById(R.id.master_top_view));
        master_text_my_invite_code = ((TextView) hasViews.internalFindViewById(R.id.master_text_my_invite_code));
        master_text_message = ((VerticalTextview) hasViews.internalFindViewById(R.id.master_text_message));
        tab_rg_menu = ((RadioGroup) hasViews.internalFindViewById(R.id.tab_rg_menu));
        master_view_viewpager = ((NoScrollViewPager) hasViews.internalFindViewById(R.id.master_view_viewpager));
        master_btn_all_profit = ((RadioButton) hasViews.internalFindViewById(R.id.master_btn_all_profit));
        master_btn_apprentice = ((RadioButton) hasViews.internalFindViewById(R.id.master_btn_apprentice));
        master_btn_awaken_apprentice = ((RadioButton) hasViews.internalFindViewById(R.id.master_btn_awaken_apprentice));
        // A listener is attached only when its view was found; each one forwards to the matching
        // @Click method.
        if (master_btn_an_apprentice != null) {
            master_btn_an_apprentice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewMasterFragment_.this.master_btn_an_apprentice();
                }

            });
        }
        if (master_rule != null) {
            master_rule.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewMasterFragment_.this.master_rule();
                }

            });
        }
        if (master_top_view != null) {
            master_top_view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewMasterFragment_.this.master_top_view();
                }

            });
        }
        if (master_text_my_invite_code != null) {
            master_text_my_invite_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewMasterFragment_.this.master_text_my_invite_code();
                }

            });
        }
        // init runs on every view creation, after all the fields above have been bound.
        init();
    }

    /**
     * Builder that creates the generated subclass and attaches the argument Bundle. Use it instead
     * of constructing NewMasterFragment directly, so the views get bound.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, NewMasterFragment>
    {



        @Override
        public NewMasterFragment build() {
            NewMasterFragment_ fragment_ = new NewMasterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
