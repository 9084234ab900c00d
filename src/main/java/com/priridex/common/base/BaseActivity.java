package com.priridex.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.priridex.common.baseapp.AppManager;
import com.priridex.common.rx.RxManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import butterknife.ButterKnife;

/**
 * Base screen: sets the layout, binds the views and creates the model and the presenter named by
 * the type arguments of the concrete screen (none when the screen is raw).
 */
public abstract class BaseActivity<M extends BaseModel, P extends BasePresenter> extends AppCompatActivity {
    public M mModel;
    public P mPresenter;
    public Context context;
    public RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mRxManager = new RxManager();
        AppManager.getInstance().addActivity(this);
        // Must come before setContentView, since window features cannot be requested once the
        // content is set.
        doBeforeSetContentView();
        setContentView(getLayoutId());
        // Binding needs the inflated layout, so it follows setContentView.
        ButterKnife.bind(this);
        // The presenter exists, and its context is set, before initPresenter and initView run.
        createModelAndPresenter();
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        initPresenter();
        initView(savedInstanceState);
    }

    /**
     * Runs before the layout is set; the screens draw their own tool bar, so the window gets none.
     */
    protected void doBeforeSetContentView() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    private void createModelAndPresenter() {
        // The screens extend CommonActivity<Model, Presenter> directly, or raw (no model, no
        // presenter); both are made with their no-argument constructors.
        Type type = getClass().getGenericSuperclass();
        // Only the direct superclass is read. A screen that extends another concrete screen sees a
        // plain Class here, so it gets no model and no presenter.
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            // Both type arguments must be concrete classes; a type variable or parameterized type
            // fails this cast.
            mModel = (M) newInstance((Class<?>) args[0]);
            mPresenter = (P) newInstance((Class<?>) args[1]);
        }
    }

    private static Object newInstance(Class<?> cls) {
        try {
            // Needs a no-argument constructor. A missing or failing one stops onCreate with a
            // RuntimeException naming the class.
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can not create " + cls.getName(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Leaving AppManager here keeps exitApp from finishing an already destroyed screen.
        AppManager.getInstance().removeActivity(this);
        ButterKnife.unbind(this);
    }

    /**
     * Starts the screen cls; a context that is not an activity starts it in a new task.
     */
    public static void startUI(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A context that is not an activity has no task of its own, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
