/*
 * Shows the plates read from the bundled config_metadata.json asset as a list, each row holding an
 * inner list of that plate's nodes. Each node's row layout and edit dialog are chosen from its
 * data type, and edits are written straight into the Node objects. Tapping the save row asks for a
 * name, disables the row and sends the plates' node values to the presenter as a new template. The
 * row is enabled again by the success, failure or request-error callback. On failure the user can
 * send an update instead, using the template id from the failure response. A successful save posts
 * an RxBus event and closes the screen.
 */
package com.priridex.pspiletools.ui.plate.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priridex.common.adapter.recycler.FooterView;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.adapter.recycler.MultiTypeAdapter;
import com.priridex.common.function.Encoder;
import com.priridex.common.rx.RxBus;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.button.DropDownButton;
import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.common.widget.refresh.RefreshListener;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.app.CommonActivity;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.DataType;
import com.priridex.pspiletools.bean.template.Node;
import com.priridex.pspiletools.bean.template.Plate;
import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;
import com.priridex.pspiletools.ui.plate.contract.PlateListForAddContract;
import com.priridex.pspiletools.ui.plate.model.PlateListForAddModel;
import com.priridex.pspiletools.ui.plate.presenter.PlateListForAddPresenter;
import com.priridex.pspiletools.widget.dialog.DialogUtils;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PlateListForAddActivity extends CommonActivity<PlateListForAddModel, PlateListForAddPresenter>
        implements PlateListForAddContract.View {
    @Bind(R.id.refresh_layout)
    protected CommonRefreshLayout mRefreshLayout;
    @Bind(R.id.swipe_target)
    protected RecyclerView swipeTarget;
    @Bind(R.id.ll_save_template)
    protected LinearLayout mLlSaveTemplate;
    /**
     * Created in initView before loadJson runs, because loadJson calls notifyDataSetChanged on it.
     */
    private LoadMoreAdapter<Plate> commonAdapter;
    /**
     * The same list instance is given to commonAdapter, so it is refilled in place rather than
     * replaced.
     */
    private List<Plate> plates = new ArrayList<>();
    /**
     * Set by loadJson; templateSaveFailed reads its template to build the update request.
     */
    private BaseMeta baseMeta;
    private String saveName;//保存模板的名字
    private String templateId;

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plate_list_for_add;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mLlSaveTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存为模板
                DialogUtils.showInputDialog(PlateListForAddActivity.this,
                        getString(R.string.template_name),
                        getString(R.string.save_as_template),
                        getString(R.string.cancel),
                        new DialogUtils.ResultCallback<String>() {
                            @Override
                            public void onResult(String s) {
                                // The name is stored before the save starts, so templateSaveFailed
                                // can reuse it if the user chooses to overwrite.
                                saveName = s;
                                saveTemplate(s);
                            }
                        });
            }
        });
        // Binds each plate row: its title, plus an inner RecyclerView that lists the plate's
        // nodes.
        commonAdapter = new LoadMoreAdapter<Plate>(context, R.layout.item_plate, plates) {
            @Override
            public void convert(FooterView holder, final Plate plate, int position) {
                holder.setText(R.id.tv_title, plate.getName());
                RecyclerView rv = (RecyclerView) holder.getView(R.id.rv_nodes);

                // Every bind gives the row's inner list an adapter over the nodes of the plate
                // it now shows, also when the row is recycled.
                    rv.setLayoutManager(new LinearLayoutManager(PlateListForAddActivity.this));
                    // The Encoder works in two steps: encodeWith turns a node's DataType into a
                    // view type, and encode turns that view type into a row layout.
                    MultiTypeAdapter<Node> multiTypeAdapter = new MultiTypeAdapter<Node>(PlateListForAddActivity.this.context, plate.getNodes(), new Encoder<Node>() {
                        @Override
                        public int encodeWith(int i, Node node) {
                            // ENUM through DOUBLE map to 1 to 7, and any other type maps to 0. For
                            // example, a DOUBLE node gets 7.
                            if (node.dataType() == DataType.ENUM) {
                                return 1;
                            } else if (node.dataType() == DataType.BOOLEAN) {
                                return 2;
                            } else if (node.dataType() == DataType.DATETIME) {
                                return 3;
                            } else if (node.dataType() == DataType.INTEGER) {
                                return 4;
                            } else if (node.dataType() == DataType.STRING) {
                                return 5;
                            } else if (node.dataType() == DataType.OBJECT) {
                                return 6;
                            } else if (node.dataType() == DataType.DOUBLE) {
                                return 7;
                            }
                            return 0;
                        }

                        @Override
                        public int encode(int viewType) {
                            // Types 4 and 7 share item_number_node, so INTEGER and DOUBLE rows
                            // look alike. Type 0, or any unlisted value, falls back to item_node.
                            if (viewType == 2) {
                                return R.layout.item_switch_node;
                            } else if (viewType == 1) {
                                return R.layout.item_drop_node;
                            } else if (viewType == 3) {
                                return R.layout.item_time_node;
                            } else if (viewType == 4) {
                                return R.layout.item_number_node;
                            } else if (viewType == 5) {
                                return R.layout.item_string_node;
                            } else if (viewType == 6) {
                                return R.layout.item_object_node;
                            } else if (viewType == 7) {
                                return R.layout.item_number_node;
                            }
                            return R.layout.item_node;
                        }
                    }) {
                        @Override
                        public void convert(FooterView holder, final Node node, int position) {
                            holder.setText(R.id.tv_name, node.getName());
                            // tv_value has a different widget type in each layout. Its class, not
                            // the node type, decides how the value is shown here and which branch
                            // the click takes first.
                            final View view = holder.getView(R.id.tv_value);

                            if (view instanceof DropDownButton) {
                                //枚举数据源存在
                                if (node.getEnumData().keySet().size() > 0) {
                                    ((DropDownButton) view).setText(findKeyByValue(node.getEnumData(), node.getValue()));
                                }
                            } else if (view instanceof SwitchCompat) {
                                // The switch is set only when the value is already a Boolean,
                                // otherwise it stays unbound.
                                // The last node's listener is removed before the state is set.
                                ((SwitchCompat) view).setOnCheckedChangeListener(null);
                                // A node whose value is not yet a Boolean shows whatever checked
                                // state the recycled view had left.
                                if (node.getValue() instanceof Boolean) {
                                    SwitchCompat switchCompat = (SwitchCompat) view;
                                    switchCompat.setChecked((boolean) node.getValue());
                                    switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            // Only a Boolean is written, so later binds of this
                                            // node take the Boolean branch again.
                                            node.setValue(isChecked);
                                        }
                                    });
                                }
                            }
                            // Rows of read-only nodes are disabled. The click listener below is
                            // still attached to every row.
                            holder.setEnabled(R.id.ll_root, !node.isReadOnly());
                            holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A DropDownButton is checked before the data type, so an enum
                                    // layout always opens the list dialog. BOOLEAN nodes have no
                                    // branch, because the switch edits them itself.
                                    if (view instanceof DropDownButton) {
                                        //显示枚举类型
                                        DialogUtils.showListDialog(PlateListForAddActivity.this,
                                                node.getName(),
                                                "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String s) {
                                                        ((DropDownButton) view).setText(s);

                                                        // The chosen key is shown, but the mapped value is
                                                        // stored. findKeyByValue turns it back into the key
                                                        // on the next bind.
                                                        node.setValue(node.getEnumData().get(s));//转化
                                                    }
                                                },
                                                new ArrayList<String>(node.getEnumData().keySet()));
                                    } else if (node.dataType() == DataType.DATETIME) {
                                        //显示日期
                                        Calendar calender = Calendar.getInstance();
                                        // The date picker opens on today's date. Choosing a date
                                        // then opens a 24-hour time picker at the current time,
                                        // and only the time callback stores the value.
                                        new DatePickerDialog(PlateListForAddActivity.this.context,
                                                android.R.style.Theme_Material_Light_Dialog,
                                                new DatePickerDialog.OnDateSetListener() {
                                                    @Override
                                                    public void onDateSet(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                                                        new TimePickerDialog(PlateListForAddActivity.this.context,
                                                                android.R.style.Theme_Material_Light_Dialog,
                                                                new TimePickerDialog.OnTimeSetListener() {
                                                                    @Override
                                                                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                                                                        // DatePicker months start at 0, hence month + 1. No
                                                                        // field is zero padded: month index 0, day 5, hour 9
                                                                        // and minute 3 give "-1-5 9:3" after the year.
                                                                        String time = year + "-" + (month + 1) + "-" + dayOfMonth + " " + hourOfDay + ":" + minute;
                                                                        holder.setText(R.id.tv_value, time);

                                                                        node.setValue(time);
                                                                    }
                                                                }, calender.get(Calendar.HOUR_OF_DAY), calender.get(Calendar.MINUTE), true)
                                                                .show();

                                                    }
                                                }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();

                                    } else if (node.dataType() == DataType.INTEGER) {
                                        //显示整数
                                        DialogUtils.showIntegerInputDialogWithRegex(PlateListForAddActivity.this,
                                                node.getName(),
                                                "确定",
                                                "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String s) {
                                                        holder.setText(R.id.tv_value, s);
                                                        // The row text is updated even when the input is
                                                        // empty, but then the node keeps its old value.
                                                        if (!TextUtils.isEmpty(s)) {
                                                            // An integer is stored as an Integer.
                                                            node.setValue(Integer.valueOf(s));
                                                        }
                                                    }
                                                },
                                                node.getValue().toString(),
                                                node.getRegular(),
                                                getString(R.string.enter_the_right) + node.getName(), node.getDesc());

                                    } else if (node.dataType() == DataType.STRING) {
                                        //显示字符串

                                        DialogUtils.showMultiLineInputDialogWithRegex(PlateListForAddActivity.this,
                                                node.getName(),
                                                "确定",
                                                "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String s) {
                                                        holder.setText(R.id.tv_value, s);
                                                        node.setValue(s);
                                                    }
                                                },
                                                node.getValue().toString(),
                                                node.getRegular(),
                                                getString(R.string.enter_the_right) + node.getName(),
                                                node.getDesc());

                                    } else if (node.dataType() == DataType.DOUBLE) {
                                        //显示floot
                                        DialogUtils.showFloatInputDialogWithRegex(PlateListForAddActivity.this,
                                                node.getName(),
                                                "确定",
                                                "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String s) {
                                                        holder.setText(R.id.tv_value, s);
                                                        // Unlike the integer branch, a DOUBLE value is
                                                        // stored as the entered text and is not parsed.
                                                        if (!TextUtils.isEmpty(s)) {
                                                            node.setValue(s);
                                                        }
                                                    }
                                                },
                                                node.getValue().toString(),
                                                node.getRegular(),
                                                getString(R.string.enter_the_right) + node.getName(),
                                                node.getDesc());
                                    } else if (node.dataType() == DataType.OBJECT) {
                                        try {
                                            // OBJECT nodes are edited in a rate dialog that gets
                                            // the node itself. Any exception is only printed, and
                                            // the row is not rebound here.
                                            DialogUtils.showRateEditDialog(PlateListForAddActivity.this, node);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });


                        }
                    };
                    // A new inner adapter is set on every bind, so a recycled row never shows the
                    // nodes of the plate it held before.
                    rv.setAdapter(multiTypeAdapter);
            }
        };
        swipeTarget.setLayoutManager(new LinearLayoutManager(this));
        swipeTarget.setAdapter(commonAdapter);
        // All refresh callbacks are empty. The list is filled only from the asset, once, in
        // initView.
        mRefreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void loadMore(int i, int j) {


            }

            @Override
            public void onReload() {

            }

            @Override
            public void onRefreshEnd() {

            }
        });
        // If the asset cannot be read or parsed, the exception is only printed: the list stays
        // empty, baseMeta keeps its previous value and showSuccess is not called.
        try {
            loadJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载json数据
     */
    public void loadJson() throws Exception {

        Gson gson = new Gson();

        // The reader is closed once the asset is read.
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("config_metadata.json"))) {
            // The TypeToken gives Gson the target type; the whole asset becomes one BaseMeta.
            baseMeta = gson.fromJson(reader, new TypeToken<BaseMeta>() {
            }.getType());
        }

        // The list is cleared and refilled in place, not reassigned, because commonAdapter keeps
        // the reference it was built with.
        plates.clear();
        plates.addAll(baseMeta.getTemplate().getPlates());
        commonAdapter.notifyDataSetChanged();
        // Moves the refresh layout to its success state once the list is filled.
        mRefreshLayout.showSuccess("", true);
    }

    /**
     * 保存模板
     */
    public void saveTemplate(String s) {
        Template template = new Template();
        // The template is built from the plates list the adapters show, so node edits made on
        // screen are included.
        template.setPlates(plates);

        // Flattens the plates' node keys and values into one string. The request below carries it.
        String nodes = template.getNodeKeyValue(false);
        // Disables the save row until templateSaveSuccess, templateSaveFailed or onReqFailed
        // enables it again, which blocks a second submit while this one runs.
        flushNav(false);
        // The refresh layout is passed to the presenter with the request; onBackPressed checks its
        // isLoading state to warn before leaving.
        mPresenter.saveTemplate(this, new BaseRequest<TemplateAddReq>(new TemplateAddReq(s, nodes)), mRefreshLayout);

    }

    /**
     * Starts PlateListForDetailActivity, not this class, with the id under the "TEMPLATE_ID"
     * extra.
     */
    public static void startUI(Context context, String tempId) {

        Intent intent = new Intent(context, PlateListForDetailActivity.class);
        intent.putExtra("TEMPLATE_ID", tempId);
        context.startActivity(intent);
    }


    /**
     * Returns the first key whose value matches, checking == first and then equals, so a null
     * value can match a null entry. With no match it returns the first key visited, and "" for an
     * empty map. For example, {"A"->1, "B"->2} with value 2 gives "B".
     */
    public <T> String findKeyByValue(Map<String, T> map, T value) {
        String key = "";
        for (String e : map.keySet()) {
            // Remembers the first key visited as the fallback result.
            if (TextUtils.isEmpty(key)) key = e;
            if (map.get(e) == value || (value != null && value.equals(map.get(e)))) {
                return e;
            }
        }
        return key;
    }


    /**
     * 模板保存成功
     */
    @Override
    public void templateSaveSuccess(String msg) {
        // Shows the message, enables the save row again, posts "TEMPLATE_ADD_SUCCESS" on RxBus and
        // then closes the screen.
        ToastUtils.show(this, msg);
        flushNav(true);
        RxBus.getInstance().post("TEMPLATE_ADD_SUCCESS", true);
        finish();
    }

    /**
     * 模板保存失败
     */
    @Override
    public void templateSaveFailed(String msg, final TemplateFailedRes templateFailedRes) {

        // The dialog's callback sends an update instead of a new add. It uses the saved name, the
        // node values of baseMeta's template and the template id taken from the failure response.
        DialogUtils.showDangerPositiveDialog(this, "保存模板失败", msg,
                getString(R.string.cover_template),
                getString(R.string.return_edit),
                new DialogUtils.ResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        // This request is built with getAllNodeKeyValue over baseMeta's template,
                        // while saveTemplate used getNodeKeyValue over a Template wrapping the
                        // plates list.
                        mPresenter.updateTemplate(context, new BaseRequest<>(new TemplateUpdateReq(saveName, baseMeta.getTemplate().getAllNodeKeyValue(false), templateFailedRes.getTemplateId())), mRefreshLayout);

                    }
                });

        // The save row is enabled right away, without waiting for the user to answer the dialog.
        flushNav(true);
    }

    /**
     * 模板更新成功
     */
    @Override
    public void updateTemplateSuccess(String msg) {
        // Unlike a save, a successful update keeps the screen open and posts no RxBus event.
        ToastUtils.show(this, msg);
        flushNav(true);

    }

    @Override
    public void onReqFailed(String errMsg) {
        // After the base handling, the save row is enabled again, so a failed request can be
        // retried.
        super.onReqFailed(errMsg);
        flushNav(true);
    }

    @Override
    public void onBackPressed() {
        // While the refresh layout reports loading, back asks for confirmation instead of leaving
        // at once.
        if (mRefreshLayout.isLoading()) {
            warningDialog();
        } else {
            super.onBackPressed();
        }


    }

    public void warningDialog() {
        // The callback finishes the screen even though the save may still be running.
        DialogUtils.showDangerPositiveDialog(this, "提示", "当前正在进行保存操作\n确定退出？", "退出", "等待",
                new DialogUtils.ResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        PlateListForAddActivity.this.finish();
                    }
                });
    }


    public void flushNav(boolean enabled) {
        // Only enabled state changes; the click listener stays attached.
        mLlSaveTemplate.setEnabled(enabled);
    }
}
