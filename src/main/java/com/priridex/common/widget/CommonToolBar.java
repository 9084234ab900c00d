/*
 * Toolbar whose navigation button, action-bar role and menu are configured from XML attributes,
 * but only in the two-argument constructor. The search or menu flag makes the hosting
 * AppCompatActivity adopt the bar as its support action bar. The back and close flags set the
 * navigation icon and make taps call onBackPressed on the activity found by unwrapping the
 * context. A custom menu resource is inflated at construction and handed to a MenuInflateListener
 * once one is set. The other constructors skip all of this and give a plain Toolbar.
 */
package com.priridex.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import com.priridex.common.R;

public class CommonToolBar extends Toolbar {
    /**
     * 是否可点击了后退
     */
    private boolean enableNavBackAction = false;
    private boolean enableSearchAction = false;
    private boolean enableMenuAction = false;
    private boolean enableNavCloseAction = false;


    private int customMenuResId = 0;

    public CommonToolBar(Context context) {
        super(context);
    }

    public CommonToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonToolBar);
        if (null != array) {
            // Back navigation defaults to on, unlike the other flags, which default to off.
            enableNavBackAction = array.getBoolean(R.styleable.CommonToolBar_enable_nav_back_action, true);
            enableSearchAction = array.getBoolean(R.styleable.CommonToolBar_enable_search_action, false);
            enableMenuAction = array.getBoolean(R.styleable.CommonToolBar_enable_menu_action, false);
            enableNavCloseAction = array.getBoolean(R.styleable.CommonToolBar_enable_nav_close_action, false);
            customMenuResId = array.getResourceId(R.styleable.CommonToolBar_custom_menu, 0);
            array.recycle();
        }

        // Requires the unwrapped context to be an AppCompatActivity; otherwise the cast or the
        // call fails during inflation.
        if (enableSearchAction) {
            ((AppCompatActivity) getActivity(getContext())).setSupportActionBar(this);
        }

        if (enableMenuAction) {
            ((AppCompatActivity) getActivity(getContext())).setSupportActionBar(this);
        }
        if (enableNavBackAction) {

            this.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

            this.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enableNavBackAction) {
                        try {
                            // getActivity can return null, and the catch absorbs that failure
                            // along with any other.
                            getActivity(getContext()).onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            });
        }
        // Runs after the back block, so with both flags on, the close icon and listener replace
        // the back ones.
        if (enableNavCloseAction) {

            this.setNavigationIcon(R.drawable.ic_close_white);

            this.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enableNavCloseAction) {
                        try {
                            getActivity(getContext()).onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // The menu is inflated inside the constructor, before any setter can run, so
        // menuInflateListener is always null at this point; setMenuInflateListener reports the
        // inflated menu instead.
        if (customMenuResId != 0) {
            this.inflateMenu(customMenuResId);
            if (menuInflateListener != null) {
                menuInflateListener.onMenuInflated(this.getMenu());
            }
        }
    }

    public CommonToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private MenuInflateListener menuInflateListener;

    /**
     * Calling this again reports the same menu again, and passing null just clears the listener.
     */
    public void setMenuInflateListener(MenuInflateListener menuInflateListener) {
        this.menuInflateListener = menuInflateListener;
        if (menuInflateListener != null && customMenuResId != 0) {
            menuInflateListener.onMenuInflated(this.getMenu());
        }
    }

    public interface MenuInflateListener {


        void onMenuInflated(Menu menu);


    }


    /**
     * Walks the chain of ContextWrapper base contexts until an Activity is found. Returns null for
     * a null context or for a chain that ends in a context that is not a wrapper.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }
}
