/*
 * Shows a full-screen splash for two seconds while a background thread seeds LocalStore with a
 * SubNode read from the bundled config_metadata.json. After the delay it opens the login screen
 * when userInfo is null and the main screen otherwise. The seeding runs only when no SubNode is
 * stored yet, and the timer does not wait for the thread to finish.
 */
package com.priridex.pspiletools.ui.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.app.CommonActivity;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.DataType;
import com.priridex.pspiletools.bean.template.Node;
import com.priridex.pspiletools.bean.template.Plate;
import com.priridex.pspiletools.bean.template.SubNode;
import com.priridex.pspiletools.ui.user.activity.LoginActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 欢迎页
 */
public class WelcomeActivity extends CommonActivity{

    /**
     * Runs before the layout is set. The flags lay content out under the status and navigation
     * bars and hide the status bar.
     */
    @Override
    protected void doBeforeSetContentView() {
        super.doBeforeSetContentView();
        // 沉浸式状态栏

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * No presenter is used by this screen.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        // Reading the asset and parsing the JSON run off the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When a SubNode is already stored, no parsing or saving happens.
                    if (LocalStore.getInstance(context).getSubNode() == null) {
                        Gson gson = new Gson();
                        BaseMeta baseMeta;
                        // try-with-resources closes the asset stream even when Gson throws.
                        try (InputStreamReader reader = new InputStreamReader(
                                context.getAssets().open("config_metadata.json"))) {
                            baseMeta = gson.fromJson(reader, BaseMeta.class);
                        }
                        List<Plate> plates = baseMeta.getTemplate().getPlates();
                        for (Plate plate : plates) {
                            List<Node> nodes = plate.getNodes();
                            for (Node node : nodes) {
                                // Only OBJECT nodes are searched, and within each one only the
                                // first ARRAY child is saved. The break leaves just the inner
                                // loop, so later nodes and plates may call saveSubNode again.
                                if (node.dataType() == DataType.OBJECT) {
                                    List<SubNode> children = node.getChildren();
                                    for (SubNode subNode : children) {
                                        if (subNode.dataType() == DataType.ARRAY) {
                                            // 找到了需要缓存到本地的数据
                                            LocalStore.getInstance(context).saveSubNode(subNode);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        // The 2000 ms delay is fixed and does not depend on the seeding thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // Runs on the Timer's own thread, not the UI thread.
            @Override
            public void run() {
                // The one task has run, so the timer's thread ends.
                timer.cancel();
                // 当已经登录时跳过登录页面并直接进入主页
                finish();
                // Finishing first takes the splash off the back stack, so back from the next
                // screen does not return to it.
                if (userInfo == null) {
                    startUI(context, LoginActivity.class);
                } else {
                    startUI(context, MainActivity.class);
                }
            }
        }, 2000);
    }
}
