package com.priridex.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.priridex.common.baseapp.AppManager;
import com.priridex.common.rx.RxManager;

import java.lang.reflect.Modifier;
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
        doBeforeSetContentView();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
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
        // Walks up from the concrete screen; the first concrete model and presenter classes found
        // among the type arguments are instantiated with their no-argument constructors.
        Class<?> cls = getClass();
        while (cls != null && cls != BaseActivity.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    Class<?> argClass = rawClass(arg);
                    if (argClass == null || argClass.isInterface()
                            || Modifier.isAbstract(argClass.getModifiers())) {
                        continue;
                    }
                    if (mModel == null && BaseModel.class.isAssignableFrom(argClass)) {
                        mModel = (M) newInstance(argClass);
                    } else if (mPresenter == null && BasePresenter.class.isAssignableFrom(argClass)) {
                        mPresenter = (P) newInstance(argClass);
                    }
                }
            }
            cls = cls.getSuperclass();
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        return null;
    }

    private static Object newInstance(Class<?> cls) {
        try {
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
        AppManager.getInstance().removeActivity(this);
        ButterKnife.unbind(this);
    }

    /**
     * Starts the screen cls; a context that is not an activity starts it in a new task.
     */
    public static void startUI(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
