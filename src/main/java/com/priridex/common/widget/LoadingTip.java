/*
 * Status panel that, depending on the LoadStatus passed to setLoadingTip, shows a spinner, an
 * error or empty message with an icon and reload button, or hides itself. The constructors read
 * the exception_handle flag and inflate the layout. The reload button calls the OnReloadListener;
 * in the GoLogin state the same button is labelled as a login prompt, so what the callback does is
 * up to the caller. The last accepted status is kept for getLoadStatus.
 */
package com.priridex.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priridex.common.R;
import com.priridex.common.util.NetworkUtil;

public class LoadingTip extends LinearLayout {


    private ImageView infoImage;
    private ProgressBar loadingProgress;
    private TextView tipText;
    private Button reloadButton;

    /**
     * Optional; with no listener set, a reload tap does nothing.
     */
    private OnReloadListener reloadListener;

    /**
     * Null until the first accepted setLoadingTip call. Statuses filtered out by exceptionHandle
     * are not stored.
     */
    private LoadStatus loadStatus;


    /**
     * 列表请求错误异常处理
     */
    private boolean exceptionHandle = true;


    /**
     * The one-argument constructor keeps exceptionHandle at its default of true.
     */
    public LoadingTip(Context context) {
        super(context);
        initView(context);
    }

    public LoadingTip(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingTip);
        if (null != array) {
            exceptionHandle = array.getBoolean(R.styleable.LoadingTip_exception_handle, true);
            array.recycle();
        }

        initView(context);
    }

    public LoadingTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingTip, defStyleAttr, 0);
        exceptionHandle = array.getBoolean(R.styleable.LoadingTip_exception_handle, true);
        array.recycle();
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingTip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingTip, defStyleAttr, defStyleRes);
        exceptionHandle = array.getBoolean(R.styleable.LoadingTip_exception_handle, true);
        array.recycle();
        initView(context);
    }

    /**
     * Each constructor calls this once, after the attributes are read.
     */
    public void initView(Context context) {
        View.inflate(context, R.layout.loading_tips, this);
        infoImage = (ImageView) findViewById(R.id.iv_info);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
        tipText = (TextView) findViewById(R.id.tv_tips);
        reloadButton = (Button) findViewById(R.id.bt_reload);

        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != reloadListener) {
                    reloadListener.onReload();
                }
            }
        });

    }


    public void setLoadingTip(LoadStatus status) {
        // With exception_handle off, only Loading, Success and Dismiss get through. The four
        // error-like states return early and leave the panel and loadStatus unchanged.
        if (!exceptionHandle) {
            if (status == LoadStatus.ServerError || status == LoadStatus.NetWorkError
                    || status == LoadStatus.Empty || status == LoadStatus.GoLogin) {
                return;
            }
        }
        loadStatus = status;
        // Each visible state sets the panel to VISIBLE itself, so the tip reappears after Success
        // or Dismiss has hidden it.
        switch (status) {
            case ServerError:
                setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);

                infoImage.setVisibility(VISIBLE);
                tipText.setText(R.string.default_server_error);
                infoImage.setImageResource(R.drawable.ic_cloud_off_black_24dp);

                reloadButton.setVisibility(VISIBLE);
                reloadButton.setText(R.string.default_reload);

                break;
            case NetWorkError:
                setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);

                infoImage.setVisibility(VISIBLE);
                tipText.setText(R.string.default_network_error);
                // The icon reflects the Wi-Fi state at the moment of the call, as reported by
                // NetworkUtil.isWifiConnected.
                if (NetworkUtil.isWifiConnected(getContext())) {
                    infoImage.setImageResource(R.drawable.ic_signal_wifi_3_bar_lock_black_24dp);
                } else {
                    infoImage.setImageResource(R.drawable.ic_network_locked_black_24dp);
                }
                reloadButton.setVisibility(VISIBLE);
                reloadButton.setText(R.string.default_reload);
                break;
            case Loading:
                setVisibility(VISIBLE);
                loadingProgress.setVisibility(VISIBLE);

                infoImage.setVisibility(GONE);
                tipText.setText(R.string.default_loading);

                reloadButton.setVisibility(GONE);
                // The label is reset to default_reload even while the button is hidden, replacing
                // any bt_go_login text left by GoLogin.
                reloadButton.setText(R.string.default_reload);
                break;
            case Success:
                // Success and Dismiss only hide the whole panel; the child views keep what the
                // previous status set.
                setVisibility(GONE);
                break;
            case Empty:
                setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                infoImage.setVisibility(VISIBLE);
                infoImage.setImageResource(R.drawable.ic_empty2);
                tipText.setText(R.string.default_empty);

                reloadButton.setVisibility(VISIBLE);
                reloadButton.setText(R.string.default_reload);
                break;
            case GoLogin:
                setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                infoImage.setVisibility(VISIBLE);

                infoImage.setImageResource(R.drawable.ic_login);

                tipText.setText(R.string.go_login);

                // The button is relabelled as a login prompt but still calls onReload.
                reloadButton.setText(R.string.bt_go_login);

                reloadButton.setVisibility(VISIBLE);
                break;
            case Dismiss:
                // Falls through to default, which only breaks.
                setVisibility(GONE);
            default:
                break;
        }
    }

    public void setOnReloadListener(OnReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }


    public interface OnReloadListener {
        void onReload();
    }


    /**
     * Returns null until a status has been accepted.
     */
    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public enum LoadStatus {
        ServerError, NetWorkError, Loading, Empty, Success,Dismiss,GoLogin
    }
}
