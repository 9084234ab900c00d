/*
 * Shows the plates of one template as cards, each with a nested list of its nodes, lets the user
 * edit node values in place, and saves the whole template back. Opening the screen reads the
 * template id and name from the intent, builds the outer adapter over the shared plates list and
 * asks the presenter for the template; loadTemplateSuccess refills that list and redraws. Each
 * node row picks its layout from its data type and opens a matching picker or input dialog that
 * writes the new value straight into the Node object. saveTemplate builds its request from those
 * same plates, with the save button disabled until a failure callback enables it again.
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
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;

import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.adapter.recycler.MultiTypeAdapter;
import com.priridex.common.adapter.recycler.FooterView;
import com.priridex.common.function.Encoder;
import com.priridex.common.util.MapUtils;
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
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.ui.plate.contract.PlateListForDetailContract;
import com.priridex.pspiletools.ui.plate.model.PlateListForDetailModel;
import com.priridex.pspiletools.ui.plate.presenter.PlateListForDetailPresenter;
import com.priridex.pspiletools.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 模板详情的板块列表界面, 参数是模板ID和模板名称.
 */
public class PlateListForDetailActivity extends CommonActivity<PlateListForDetailModel, PlateListForDetailPresenter> implements PlateListForDetailContract.View {

    /**
     * Besides wrapping the list, this layout is handed to the presenter with every load and save
     * request, and its loading state decides what the back button does.
     */
    @Bind(R.id.refresh_layout)
    protected CommonRefreshLayout mRefreshLayout;
    @Bind(R.id.swipe_target)
    protected RecyclerView swipeTarget;
    /**
     * Save button; flushNav(false) disables it while an update request is pending.
     */
    @Bind(R.id.ll_save_template)
    protected LinearLayout mLlSaveTemplate;
    /**
     * Outer adapter with one row per plate, created in initView over plates.
     */
    private LoadMoreAdapter<Plate> commonAdapter;
    /**
     * One list object shared by the adapter, loadTemplateSuccess and saveTemplate, so values
     * edited in the rows sit in the Node objects this list holds.
     */
    private List<Plate> plates = new ArrayList<>();
    private String templateId;
    /**
     * Only used as the name field of the update request.
     */
    private String templateName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_plate_list;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    /**
     * Reads the intent extras, wires the save button, builds the two-level adapter and the refresh
     * callbacks, then starts the first load.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        templateId = getIntent().getStringExtra("TEMPLATE_ID");
        templateName = getIntent().getStringExtra("TEMPLATE_NAME");
        // Without a template id no request could name the template, so the screen is ended.
        if (TextUtils.isEmpty(templateId)) {
            finish();
        }
        mLlSaveTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTemplate();
            }
        });
        // Each plate row shows the plate name and hosts its own RecyclerView of that plate's
        // nodes.
        commonAdapter = new LoadMoreAdapter<Plate>(context, R.layout.item_plate, plates) {

            @Override
            public void convert(FooterView holder, Plate data, int position) {


                holder.setText(R.id.tv_title, data.getName());
                RecyclerView rvNodes = (RecyclerView) holder.getView(R.id.rv_nodes);
                // Rows are recycled and the plates replaced on a reload, so every bind gives the
                // row an adapter over the nodes of the plate it now shows.
                    rvNodes.setLayoutManager(new LinearLayoutManager(PlateListForDetailActivity.this));
                    // The inner adapter chooses a row layout per node through the Encoder below,
                    // then binds and wires that row in its own convert.
                    rvNodes.setAdapter(new MultiTypeAdapter<Node>(PlateListForDetailActivity.this.context, data.getNodes(),
                            new Encoder<Node>() {
                                // 按节点的数据类型区分条目类型
                                @Override
                                public int encodeWith(int position, Node data) {
                                    // Maps each data type to a view-type code from 1 to 7; any
                                    // type not listed gets 0.
                                    if (data.dataType() == DataType.ENUM) {
                                        return 1;
                                    }
                                    if (data.dataType() == DataType.BOOLEAN) {
                                        return 2;
                                    }
                                    if (data.dataType() == DataType.DATETIME) {
                                        return 3;
                                    }
                                    if (data.dataType() == DataType.INTEGER) {
                                        return 4;
                                    }
                                    if (data.dataType() == DataType.STRING) {
                                        return 5;
                                    }
                                    if (data.dataType() == DataType.OBJECT) {
                                        return 6;
                                    }
                                    if (data.dataType() == DataType.DOUBLE) {
                                        return 7;
                                    }
                                    return 0;
                                }

                                @Override
                                public int encode(int type) {
                                    // Turns a code from encodeWith into a layout: INTEGER (4) and
                                    // DOUBLE (7) share the number layout, and 0 or any other code
                                    // falls back to item_node.
                                    if (type == 2) {
                                        return R.layout.item_switch_node;
                                    }
                                    if (type == 1) {
                                        return R.layout.item_drop_node;
                                    }
                                    if (type == 3) {
                                        return R.layout.item_time_node;
                                    }
                                    if (type == 4) {
                                        return R.layout.item_number_node;
                                    }
                                    if (type == 5) {
                                        return R.layout.item_string_node;
                                    }
                                    if (type == 6) {
                                        return R.layout.item_object_node;
                                    }
                                    if (type == 7) {
                                        return R.layout.item_number_node;
                                    }
                                    return R.layout.item_node;
                                }
                            }) {
                        @Override
                        public void convert(final FooterView holder, final Node data, int position) {
                            // The value view is the view with id tv_value in whichever layout
                            // encode chose, so its class decides how the value is shown.
                            holder.setText(R.id.tv_name, data.getName());
                            final View valueView = holder.getView(R.id.tv_value);
                            // The dropdown shows the key whose mapped value equals the node's
                            // value; an enum map with no keys skips this branch.
                            if (valueView instanceof DropDownButton && data.getEnumData().keySet().size() > 0) {

                                ((DropDownButton) valueView).setText(MapUtils.getKeyByValue(data.getEnumData(), data.getValue()));


                            } else if (valueView instanceof SwitchCompat && data.getValue() instanceof Boolean) {
                                // The last node's listener is removed before the state is set.
                                ((SwitchCompat) valueView).setOnCheckedChangeListener(null);
                                ((SwitchCompat) valueView).setChecked((Boolean) data.getValue());
                                ((SwitchCompat) valueView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        data.setValue(isChecked);
                                    }
                                });
                            } else if (valueView instanceof TextView) {
                                ((TextView) valueView).setText("" + data.getValue());
                            }
                            // Read-only nodes have their whole row hidden, not just disabled.
                            holder.setVisible(R.id.ll_root, !data.isReadOnly());
                            // The click handler picks an editor for the row; BOOLEAN rows have no
                            // branch here because the switch itself writes the value.
                            holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The view class is checked before the data type, so a row
                                    // with a dropdown always opens the key list.
                                    if (valueView instanceof DropDownButton) {
                                        DialogUtils.showListDialog(PlateListForDetailActivity.this,
                                                data.getName(), "取消", new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String item) {
                                                        ((DropDownButton) valueView).setText(item);
                                                        // Stores the value mapped to the chosen key, not the
                                                        // key text that is displayed.
                                                        data.setValue(data.getEnumData().get(item));
                                                    }
                                                },
                                                new ArrayList<String>(data.getEnumData().keySet()));

                                    } else if (data.dataType() == DataType.DATETIME) {
                                        // Both pickers open at the current date and time taken
                                        // here.
                                        final Calendar c = Calendar.getInstance();
                                        // Picking a date opens a time picker in turn; the value is
                                        // written only after both are set.
                                        new DatePickerDialog(PlateListForDetailActivity.this.context, android.R.style.Theme_Material_Light_Dialog,
                                                new DatePickerDialog.OnDateSetListener() {

                                                    @Override
                                                    public void onDateSet(DatePicker arg0,
                                                                          final int year, final int month, final int day) {

                                                        //继续弹出时间选择框
                                                        new TimePickerDialog(PlateListForDetailActivity.this.context, android.R.style.Theme_Material_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
                                                            @Override
                                                            public void onTimeSet(
                                                                    TimePicker view, int hourOfDay, int minute) {
                                                                // The month from DatePicker counts from zero and
                                                                // nothing is zero-padded, e.g. month index 2, day 5,
                                                                // 9:07 makes the text end in "-3-5 9:7".
                                                                String value = year + "-" + (month + 1) + "-" + day + " " + hourOfDay + ":" + minute;
                                                                holder.setText(R.id.tv_value, value);
                                                                data.setValue(value);
                                                            }
                                                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();


                                                    }
                                                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                                                c.get(Calendar.DAY_OF_MONTH)).show();

                                    } else if (data.dataType() == DataType.INTEGER) {
                                        // Offers the current value as text, the node's regex and
                                        // hint, and an error text built from the node name.
                                        DialogUtils.showIntegerInputDialogWithRegex(PlateListForDetailActivity.this,
                                                data.getName(), "确定", "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String str) {
                                                        holder.setText(R.id.tv_value, str);
                                                        // The row text changes even for an empty answer, but
                                                        // only non-empty input is stored, and it is stored
                                                        // as a String.
                                                        if (!TextUtils.isEmpty(str)) {
                                                            data.setValue(str);
                                                        }
                                                    }
                                                }, data.getValue().toString(), data.getRegular(), getString(R.string.enter_the_right) + data.getName(), data.getDesc());
                                    } else if (data.dataType() == DataType.STRING) {

                                        DialogUtils.showMultiLineInputDialogWithRegex(PlateListForDetailActivity.this,
                                                data.getName(), "确定", "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String str) {
                                                        holder.setText(R.id.tv_value, str);
                                                        // Unlike the number branches, an empty string is
                                                        // stored here as well.
                                                        data.setValue(str);
                                                    }
                                                }, data.getValue().toString(), data.getRegular(), getString(R.string.enter_the_right) + data.getName(), data.getDesc());

                                    } else if (data.dataType() == DataType.DOUBLE) {
                                        // Same as the integer branch but with the float input
                                        // dialog; the value is still stored as a String.
                                        DialogUtils.showFloatInputDialogWithRegex(PlateListForDetailActivity.this,
                                                data.getName(), "确定", "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String str) {
                                                        holder.setText(R.id.tv_value, str);
                                                        if (!TextUtils.isEmpty(str)) {
                                                            data.setValue(str);
                                                        }


                                                    }
                                                }, data.getValue().toString(), data.getRegular(), getString(R.string.enter_the_right) + data.getName(),
                                                data.getDesc());
                                    } else if (data.dataType() == DataType.OBJECT) {
                                        // An exception while opening the rate editor is printed
                                        // and swallowed, so the click does not end the screen.
                                        try {
                                            DialogUtils.showRateEditDialog(PlateListForDetailActivity.this, data);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });


                        }
                    });

            }
        };

        // Both onReload and onRefreshEnd ask for the whole template again.
        mRefreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onReload() {
                loadData();
            }

            @Override
            public void loadMore(int page, int pageSize) {
            }

            @Override
            public void onRefreshEnd() {
                loadData();
            }
        });
        swipeTarget.setLayoutManager(new LinearLayoutManager(this));
        // The outer list gets its layout manager and adapter before the first load fills plates.
        swipeTarget.setAdapter(commonAdapter);
        loadData();
    }

    private void loadData() {
        // The template is requested by id; a result arrives in loadTemplateSuccess or a failure
        // callback.
        mPresenter.loadTemplate(this, new BaseRequest<TemplateDetailReq>(new TemplateDetailReq(templateId)), mRefreshLayout);
    }

    /**
     * Sends the whole template, every plate with its current node values, not only the nodes that
     * were changed.
     */
    private void saveTemplate() {
        Template template = new Template();
        template.setId(templateId);
        // Passes the shared list itself, so every value the dialogs wrote into the nodes goes into
        // the request.
        template.setPlates(plates);
        // Disables the save button to block a second submit while the request runs; a failure
        // enables it again.
        flushNav(false);
        // Name, node key-value data from the template and id form the update request; success
        // shows the message and closes the screen.
        mPresenter.updateTemplate(this, new BaseRequest<TemplateUpdateReq>(
                new TemplateUpdateReq(
                        templateName,
                        template.getNodeKeyValue(false),
                        template.getId()
                ))
                , mRefreshLayout
        );
    }


    /**
     * The extra keys here must match those read in initView; a null or empty id makes the new
     * screen close at once.
     */
    public static void startUI(Context context, String templateId,String templateName) {
        Intent intent = new Intent(context, PlateListForDetailActivity.class);
        intent.putExtra("TEMPLATE_ID", templateId);
        intent.putExtra("TEMPLATE_NAME", templateName);
        context.startActivity(intent);
    }

    @Override
    public void loadTemplateSuccess(BaseMeta meta) {
        plates.clear();
        plates.addAll(meta.getTemplate().getPlates());
        commonAdapter.notifyDataSetChanged();

    }

    @Override
    public void updateTemplateSuccess(String msg) {
        ToastUtils.showToast(this, msg);
        finish();
    }

    @Override
    public void onReqFailed(String errMsg) {
        super.onReqFailed(errMsg);
        flushNav(true);
    }

    @Override
    public void onFailed(String errMsg) {
        super.onFailed(errMsg);
        flushNav(true);
    }

    @Override
    public void onBackPressed() {
        if (mRefreshLayout.isLoading()) {
            warningDialog();
        } else {
            super.onBackPressed();
        }

    }

    public void warningDialog() {
        // Warns that saving is running; the result callback finishes the screen.
        DialogUtils.showDangerPositiveDialog(this, "提示", "当前正在进行保存操作\n确定退出？", "退出"
                , "等待", new DialogUtils.ResultCallback<String>() {
                    @Override
                    public void onResult(String object) {
                        finish();
                    }
                });
    }
    /**
     * Enables or disables the save button; saveTemplate disables it and the two failure callbacks
     * enable it again.
     */
    public void flushNav(boolean enabled) {
        mLlSaveTemplate.setEnabled(enabled);
    }
}
