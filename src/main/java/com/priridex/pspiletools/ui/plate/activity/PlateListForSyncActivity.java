/*
 * Loads a pile's configuration as the Yun and real configs, shows it as plates of editable nodes,
 * and lets the user save it as a template, load a template, or sync it to the pile. initView reads
 * the pile id, builds a two-level list (plates, each holding its own node list) and starts
 * loadData. The presenter answers through the contract callbacks, which hand the config to
 * flushUI. The row editors write into the Node objects that baseMeta holds. baseMetaBack keeps a
 * deep clone of the last loaded or synced state, and getConfigJson compares against it so a sync
 * can leave out unchanged nodes. Load, save and sync requests call flushNav(false) before they
 * start, and each result callback calls flushNav(true).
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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.adapter.recycler.MultiTypeAdapter;
import com.priridex.common.adapter.recycler.FooterView;
import com.priridex.common.function.Encoder;
import com.priridex.common.util.MapUtils;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.CommonToolBar;
import com.priridex.common.widget.button.DropDownButton;
import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.common.widget.refresh.RefreshListener;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.app.CommonActivity;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.YunAndRealConfig;
import com.priridex.pspiletools.bean.site.request.PileRealConfigReq;
import com.priridex.pspiletools.bean.site.request.PileSyncConfigReq;
import com.priridex.pspiletools.bean.site.response.PileSyncRes;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.DataType;
import com.priridex.pspiletools.bean.template.Node;
import com.priridex.pspiletools.bean.template.Plate;
import com.priridex.pspiletools.bean.template.SubNode;
import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.bean.template.request.TemplateAddReq;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.bean.template.request.TemplateUpdateReq;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;
import com.priridex.pspiletools.ui.plate.contract.PlateListForSyncContract;
import com.priridex.pspiletools.ui.plate.model.PlateListForSyncModel;
import com.priridex.pspiletools.ui.plate.presenter.PlateListForSyncPresenter;
import com.priridex.pspiletools.widget.dialog.DialogUtils;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each contract callback below ends with flushNav(true), including the two failure hooks, so the
 * controls are unlocked whichever way a request ends.
 */
public class PlateListForSyncActivity extends CommonActivity<PlateListForSyncModel,PlateListForSyncPresenter>  implements PlateListForSyncContract.View{



    @Bind(R.id.refresh_layout)
    protected CommonRefreshLayout mRefreshLayout;

    @Bind(R.id.swipe_target)
    protected RecyclerView swipeTarget;

    @Bind(R.id.ll_save_template)
    protected LinearLayout mLlSaveTemplate;

    @Bind(R.id.ll_async_pile)
    protected LinearLayout mLlAsyncPile;

    @Bind(R.id.tool_bar)
    protected CommonToolBar mToolbar;

    //用来展示的
    private List<Plate> plates = new ArrayList<>();

    private  Map<Plate,List<Node>> listMap = new HashMap<>();

    /**
     * Keyed by plate name and rewritten on every bind of a plate row, so plates that share a name
     * share one entry and only the adapter bound last is kept.
     */
    private Map<String, MultiTypeAdapter<Node>  > adapterMap = new HashMap<>();

    /**
     * Comes from the PILE_ID extra that startUI sets, and is sent with both the config load and
     * the sync request.
     */
    private String pileId;

    /**
     * The config being shown and edited. It stays null until a load callback reaches flushUI, and
     * flushNav keeps the save and sync buttons disabled while it is null.
     */
    private BaseMeta baseMeta ;

    /**
     * Deep clone of the last state taken as current on the pile side, replaced after the real/Yun
     * load and after every sync result. While it is null, getConfigJson sends every enabled node.
     */
    private BaseMeta  baseMetaBack;

    /**
     * Remembered from the save dialog so templateSaveFailed can send the same name again when the
     * user chooses to overwrite.
     */
    private String saveName;

    /**
     * Backed directly by the plates list, so any change to plates must be followed by
     * notifyDataSetChanged.
     */
    private LoadMoreAdapter<Plate> commonAdapter;

    @Override
    public void initPresenter() {
        // Gives the presenter its model and this view; the presenter's results come back through
        // the contract methods in this class.
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        pileId = getIntent().getStringExtra("PILE_ID");

        // A missing or empty pile id closes the screen, because none of the requests can be built
        // without it.
        if (TextUtils.isEmpty(pileId)){
            finish();
        }

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only menu_more starts a template scan, with a default page request; the list
                // arrives in templateScanSuccess.
                if (item.getItemId() == R.id.menu_more){
                    mPresenter.scanTemplate(context, new BaseRequest<>( new BasePage() ),mRefreshLayout );
                }

                return false;
            }
        });

        mLlSaveTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // baseMeta is set only by a successful load. flushNav(false) in loadData disables
                // this button while the load is running, and flushNav keeps it disabled until data
                // has arrived.
                DialogUtils.showInputDialogWithDefault(PlateListForSyncActivity.this, getString(R.string.template_name), getString(R.string.save_as_template),
                        getString(R.string.cancel), new DialogUtils.ResultCallback<String>() {
                            @Override
                            public void onResult(String value) {
                                saveName = value;
                                saveTemplate(value);
                            }
                        },baseMeta.getTemplate().getName());

            }
        });

        mLlAsyncPile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sync needs baseMeta. flushNav keeps this button disabled until data has loaded.
                syncToPile();

            }
        });


        // Each plate row gets a fresh node adapter over plate.getNodes(). These are the same Node
        // objects held by baseMeta, so every edit made in a row changes the config that sync and
        // save serialise.
        commonAdapter = new LoadMoreAdapter<Plate>(context,R.layout.item_plate , plates) {
            @Override
            public void convert(final FooterView holder, final Plate plate, int position) {
                holder.setText(R.id.tv_title,plate.getName());

                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_nodes);

                recyclerView.setLayoutManager(new LinearLayoutManager(PlateListForSyncActivity.this));

                // encodeWith turns a node's data type into a view-type code and encode turns that
                // code into a layout. A BOOLEAN node gets 2 and item_switch_node. INTEGER (4) and
                // DOUBLE (7) keep separate codes but share item_number_node. Any unlisted type
                // gets 0 and falls back to item_node.
                MultiTypeAdapter<Node> nodeAdapter = new MultiTypeAdapter<Node>(PlateListForSyncActivity.this.context, plate.getNodes(), new Encoder<Node>() {
                    @Override
                    public int encodeWith(int position, Node node) {

                        if (node.dataType() == DataType.ENUM){
                            return 1;
                        }else if (node.dataType() ==DataType.BOOLEAN){
                            return 2;
                        }else if (node.dataType() ==DataType.DATETIME){
                            return 3;
                        }else if (node.dataType() ==DataType.INTEGER){
                            return 4;
                        }else if (node.dataType() ==DataType.STRING){
                            return 5;
                        }else if (node.dataType() == DataType.OBJECT){
                            return 6;
                        }else if(node.dataType() == DataType.DOUBLE){
                            return 7;
                        }

                        return 0;
                    }

                    @Override
                    public int encode(int viewType) {

                        if (viewType == 2){
                            return R.layout.item_switch_node;
                        }else if (viewType == 1){
                            return R.layout.item_drop_node;
                        }else if (viewType == 3){
                            return R.layout.item_time_node;
                        }else if (viewType == 4){
                            return R.layout.item_number_node;
                        }else if (viewType == 5){
                            return R.layout.item_string_node;
                        }else if (viewType == 6){
                            return R.layout.item_object_node;
                        }else if(viewType == 7){
                            return R.layout.item_number_node;
                        }


                        return R.layout.item_node;

                    }}) {
                    // Binds one node row: its name, the error marker, and the current value in a
                    // form that depends on the class of the tv_value view in the chosen layout. It
                    // then attaches a click handler on ll_root that opens an editor for the node's
                    // data type.
                    @Override
                    public void convert(final FooterView holder, final Node node, int position) {

                        holder.setText(R.id.tv_name,node.getName());

                        final View valueView =  holder.getView(R.id.tv_value);

                        // The marker shows when the node clashes with the Yun value or when the
                        // last sync reported it as failed.
                        if ((node.isClash() || node.isSyncError()) && holder.getView(R.id.iv_error) != null) {
                            holder.getView(R.id.iv_error).setVisibility(View.VISIBLE);
                        }else{
                            holder.getView(R.id.iv_error).setVisibility(View.GONE);
                        }


                        // Enum nodes store the mapped value, not the label, so the label shown is
                        // the enum-map key whose value equals node.getValue().
                        if (valueView instanceof DropDownButton && node.getEnumData().keySet().size() > 0) {
                            ((DropDownButton) valueView).setText(MapUtils.getKeyByValue(node.getEnumData(), node.getValue()));
                        }else if(valueView instanceof   SwitchCompat){

                            // A value that is not a Boolean leaves the switch in whatever state
                            // the recycled view last had. The last node's listener is removed
                            // first, so setting the state does not write to that node.
                            ((SwitchCompat) valueView).setOnCheckedChangeListener(null);
                            if(node.getValue() instanceof Boolean){
                               ((SwitchCompat) valueView).setChecked((Boolean) node.getValue());
                            }


                            ((SwitchCompat) valueView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                    node.setValue(isChecked);
                                    clearClash(node, holder.getView(R.id.iv_error));

                                }
                            });
                        }else if (valueView instanceof  TextView){
                            ((TextView) valueView).setText(node.getValue()+"");
                        }

                        // The row root is enabled only for nodes that are not read-only; the
                        // editor click listener below goes on the same ll_root.
                        holder.setEnabled(R.id.ll_root, !node.isReadOnly());

                        holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The editor is chosen first by the view class and then by data
                                // type. An enum row shows the enum map's keys, and the picked key
                                // is turned back into its mapped value before it is stored.
                                if (valueView instanceof DropDownButton){

                                    // Only a clash whose server value is an Integer gets the
                                    // highlighting list, which is passed that Integer. Any other
                                    // clash that is not also a sync error falls through to the
                                    // plain list in the last branch.
                                    if (node.isClash() &&  node.getServerValue() instanceof Integer){
                                        DialogUtils.showListDialogWithHighlight(PlateListForSyncActivity.this, node.getName(), "取消", new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String value) {
                                                        ((DropDownButton) valueView).setText(value);
                                                        node.setValue(node.getEnumData().get(value));

                                                        clearClash(node, holder.getView(R.id.iv_error));
                                                    }
                                                },
                                                new ArrayList<String>(node.getEnumData().keySet()),
                                                (Integer) node.getServerValue());
                                    }else if (node.isSyncError()) {
                                        DialogUtils.showListDialog(PlateListForSyncActivity.this, node.getName(), "取消", new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String value) {
                                                        ((DropDownButton) valueView).setText(value);
                                                        node.setValue(node.getEnumData().get(value));

                                                        clearClash(node, holder.getView(R.id.iv_error));
                                                    }
                                                },
                                                new ArrayList<String>(node.getEnumData().keySet()) ) ;
                                    } else{
                                        DialogUtils.showListDialog(PlateListForSyncActivity.this, node.getName(), "取消", new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String value) {
                                                        ((DropDownButton) valueView).setText(value);
                                                        node.setValue(node.getEnumData().get(value));

                                                        clearClash(node, holder.getView(R.id.iv_error));
                                                    }
                                                },
                                                new ArrayList<String>(node.getEnumData().keySet()) ) ;
                                    }


                                    } else if ( node.dataType() == DataType.DATETIME) {
                                    // The date picker opens on the current date. Picking a date
                                    // opens a 24-hour time picker, and the node changes only after
                                    // both are confirmed.
                                    final Calendar c = Calendar.getInstance();
                                    new DatePickerDialog(
                                            PlateListForSyncActivity.this.context,
                                            android.R.style.Theme_Material_Light_Dialog,
                                            new DatePickerDialog.OnDateSetListener() {
                                                @Override
                                                public void onDateSet(DatePicker view, final int year, final int monthOfYear,
                                                                      final int dayOfMonth) {

                                                    new TimePickerDialog(
                                                            PlateListForSyncActivity.this.context,
                                                            android.R.style.Theme_Material_Light_Dialog,
                                                            new TimePickerDialog.OnTimeSetListener() {
                                                                @Override
                                                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                                    // Calendar months start at 0, so one is added, and
                                                                    // no field is zero-padded: month index 2, day 5,
                                                                    // hour 9 and minute 7 give year-3-5 9:7.
                                                                    String value = year + "-" + (monthOfYear + 1) + "-" +dayOfMonth+ " "+ hourOfDay + ":" + minute;

                                                                    holder.setText(R.id.tv_value,value);
                                                                    // The node keeps the formatted String, not a date
                                                                    // object.
                                                                    node.setValue(value);

                                                                    clearClash(node, holder.getView(R.id.iv_error));

                                                                }
                                                            },
                                                            c.get(Calendar.HOUR_OF_DAY),
                                                            c.get(Calendar.MINUTE), true).show();

                                                }
                                            },
                                            c.get(Calendar.YEAR),
                                            c.get(Calendar.MONTH),
                                            c.get(Calendar.DAY_OF_MONTH)).show();
                                } else if (node.dataType() == DataType.INTEGER) {

                                    // There are three integer editors. A clash shows the Yun value
                                    // as a tip, a sync error shows the sync-error text, and
                                    // otherwise only the regex check applies. In all three the
                                    // text view shows whatever was returned, but an empty result
                                    // leaves the node's value unchanged, and only the clash and
                                    // error variants clear the clash flag.
                                    if (node.isClash()){

                                        DialogUtils.showIntegerInputDialogWithTip(PlateListForSyncActivity.this, node.getName(), "确定", "取消",
                                                getString(R.string.yun_data)+ node.getServerValue(), new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(final String value) {
                                                        holder.setText(R.id.tv_value, value);
                                                        if (!TextUtils.isEmpty(value)){
                                                            // The typed text is stored as a String, not parsed
                                                            // into a number.
                                                            node.setValue(value);
                                                            clearClash(node, holder.getView(R.id.iv_error));
                                                        }

                                                    }
                                                }, node.getValue().toString(),node.getRegular(),getString(R.string.enter_the_right)+node.getName(),node.getDesc());
                                    }else if (node.isSyncError()){

                                        DialogUtils.showIntegerInputDialogWithTip(PlateListForSyncActivity.this, node.getName(), "确定", "取消",
                                                getString(R.string.sync_error) , new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(final String value) {
                                                        holder.setText(R.id.tv_value, value);
                                                        if (!TextUtils.isEmpty(value)){
                                                            node.setValue(value);
                                                            clearClash(node, holder.getView(R.id.iv_error));
                                                        }

                                                    }
                                                }, node.getValue().toString(),node.getRegular(),getString(R.string.enter_the_right)+node.getName(),node.getDesc());
                                    }
                                    else{
                                        DialogUtils.showIntegerInputDialogWithRegex(PlateListForSyncActivity.this, node.getName(), "确定", "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(final String value) {

                                                        holder.setText(R.id.tv_value, value);

                                                        if (!TextUtils.isEmpty(value)){
                                                            node.setValue(value);
                                                        }

                                                    }
                                                }, node.getValue().toString(),node.getRegular(),getString(R.string.enter_the_right)+node.getName(),node.getDesc());

                                    }



                                } else if (node.dataType() == DataType.STRING) {


                                    // Unlike the number editors, the string editors store empty
                                    // text too and clear the clash flag in all three variants.
                                    // Only the last variant passes node.getRegular() for
                                    // validation.
                                    if (node.isClash()){

                                        DialogUtils.showMultiLineInputDialogWithTip(PlateListForSyncActivity.this, node.getName(), "确定", "取消",
                                                getString(R.string.yun_data)+node.getServerValue(), new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String value) {
                                                        holder.setText(R.id.tv_value, value);
                                                        node.setValue(value);

                                                        clearClash(node, holder.getView(R.id.iv_error));
                                                    }
                                                }, node.getValue().toString(),node.getDesc());
                                    }else if (node.isSyncError()){
                                        DialogUtils.showMultiLineInputDialogWithTip(PlateListForSyncActivity.this, node.getName(), "确定", "取消",
                                                getString(R.string.sync_error), new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String value) {
                                                        holder.setText(R.id.tv_value, value);
                                                        node.setValue(value);

                                                        clearClash(node, holder.getView(R.id.iv_error));
                                                    }
                                                }, node.getValue().toString(),node.getDesc());
                                    }
                                    else{
                                        DialogUtils.showMultiLineInputDialogWithRegex(PlateListForSyncActivity.this, node.getName(), "确定", "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(String value) {
                                                        holder.setText(R.id.tv_value, value);
                                                        node.setValue(value);

                                                        clearClash(node, holder.getView(R.id.iv_error));
                                                    }
                                                }, node.getValue().toString(),node.getRegular(),getString(R.string.enter_the_right)+node.getName(),node.getDesc());
                                    }

                                }else if (node.dataType() == DataType.DOUBLE) {

                                    // Mirrors the integer branch with the float dialogs: an empty
                                    // result leaves the value as it was, and the plain variant
                                    // does not clear the clash flag.
                                    if (node.isClash()){

                                        DialogUtils.showFloatInputDialogWithTip(PlateListForSyncActivity.this, node.getName(), "确定", "取消",
                                                getString(R.string.yun_data)+ node.getServerValue(), new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(final String value) {
                                                        holder.setText(R.id.tv_value, value);
                                                        if (!TextUtils.isEmpty(value)){
                                                            node.setValue(value);
                                                            clearClash(node, holder.getView(R.id.iv_error));
                                                        }

                                                    }
                                                }, node.getValue().toString(),node.getRegular(),getString(R.string.enter_the_right)+node.getName(),node.getDesc());
                                    }else if (node.isSyncError()){

                                        DialogUtils.showFloatInputDialogWithTip(PlateListForSyncActivity.this, node.getName(), "确定", "取消",
                                                getString(R.string.sync_error), new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(final String value) {
                                                        holder.setText(R.id.tv_value, value);

                                                        if (!TextUtils.isEmpty(value)){
                                                            node.setValue(value);
                                                            clearClash(node, holder.getView(R.id.iv_error));
                                                        }
                                                    }
                                                }, node.getValue().toString(),node.getRegular(),getString(R.string.enter_the_right)+node.getName(),node.getDesc());
                                    }
                                    else{
                                        DialogUtils.showFloatInputDialogWithRegex(PlateListForSyncActivity.this, node.getName(), "确定", "取消",
                                                new DialogUtils.ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(final String value) {

                                                        holder.setText(R.id.tv_value, value);
                                                        if (!TextUtils.isEmpty(value)){
                                                            node.setValue(value);
                                                        }

                                                    }
                                                }, node.getValue().toString(),node.getRegular(),getString(R.string.enter_the_right)+node.getName(),node.getDesc());

                                    }

                                }else if (node.dataType()== DataType.OBJECT) {
                                    {
                                        try {
                                            DialogUtils.showRateEditDialog(PlateListForSyncActivity.this, node);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        });



                    }
                };

                adapterMap.put(plate.getName(),nodeAdapter);

                // A new node adapter is set on every bind, so a recycled plate row never shows the
                // nodes of the plate it held before.
                recyclerView.setAdapter(nodeAdapter);
            }
        };

        swipeTarget.setLayoutManager(new LinearLayoutManager(PlateListForSyncActivity.this));
        swipeTarget.setAdapter(commonAdapter);

        // Only reload and refresh-end start a network load; pull-to-refresh itself and load-more
        // do nothing on this screen.
        mRefreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onReload() {
                loadData();
            }

            @Override
            public void onRefreshEnd() {
                loadData();
            }

            @Override
            public void loadMore(int page, int count) {

            }
        });


        // First load on opening. The buttons stay disabled until its callback supplies baseMeta.
        loadData();


    }


    /**
     * Locks the controls, then asks for both configs of this pile, requesting every field name
     * listed in the bundled metadata (getKeys(false)). The result arrives in
     * loadRealAndYunPileConfigSuccess.
     */
    private void loadData() {

        flushNav(false);


        mPresenter.loadRealAndYunPileConfig(PlateListForSyncActivity.this, new BaseRequest<>(new PileRealConfigReq(pileId,getKeys(false))), mRefreshLayout);
    }


    /**
     * Only the clash flag is reset. A syncError flag stays set, so the marker comes back the next
     * time the row is bound.
     */
    public void clearClash(Node node, View iv_error) {
        if (iv_error != null){
            iv_error.setVisibility(View.GONE);
        }

        node.setClash(false);
    }


    /**
     * Sends the pile id together with the JSON from getConfigJson, which also marks unchanged
     * nodes as disabled in baseMeta. The result arrives in syncSuccess or syncFailed.
     */
    private void syncToPile() {

        flushNav(false);


        mPresenter.syncPileConfig(PlateListForSyncActivity.this,new BaseRequest<>(new PileSyncConfigReq(pileId,getConfigJson())) , mRefreshLayout );

    }

    /**
     * Lists the scanned templates by name in a bottom dialog. Picking one requests its details,
     * which arrive in loadTemplateSuccess and replace the config on screen.
     */
    private void showTempDialog(List<Template> list) {

        DialogUtils.showBottomListDialog(this, new DialogUtils.LabeledSelectListener<Template>() {
            @Override
            public void onResult(Template object) {
                loadTemplate(object);
            }

            @Override
            public String getLabel(Template object) {
                return nameOf(object);
            }

            public String nameOf(Template object) {
                return object.getName();
            }

            public void loadTemplate(Template object) {
                mPresenter.loadTemplate(context , new BaseRequest<>(new TemplateDetailReq(object.getId()) ),mRefreshLayout);
            }
        }, list);
    }


    /**
     * The new Template exists only to serialise the plates shown on screen. The name and values go
     * to the presenter, and the result arrives in templateSaveSuccess or templateSaveFailed.
     */
    public void saveTemplate(String name) {
        Template template = new Template();
        template.setPlates(plates);

        flushNav(false);


        mPresenter.saveTemplate(PlateListForSyncActivity.this,new BaseRequest<>(new TemplateAddReq(name,
                template.getAllNodeKeyValue(false))) , mRefreshLayout );

    }


    /**
     * The only entry point in this code that sets PILE_ID; initView closes the screen when that
     * extra is missing.
     */
    public static void startUI(Context context,String pileId) {
        Intent starter = new Intent(context, PlateListForSyncActivity.class);
        starter.putExtra("PILE_ID",pileId);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plate_list_sync;
    }



    /**
     * Builds the list of field names from the bundled config_metadata.json asset, not from the
     * loaded config, so it can run before any data arrives. With isChecked true only nodes with
     * valueEnable set count; with false, every node with a non-empty field name counts. Children
     * of OBJECT nodes are added whatever isChecked is. For example, OBJECT node A with children
     * [array r1, integer i1] followed by OBJECT node B with [array r2] gives A, r1, i1, B, and r2
     * is left out.
     */
    public String[] getKeys(boolean isChecked) {

        List<String> list = new ArrayList<>();

        try {

            // This local baseMeta and the plates list below shadow the fields, so parsing the
            // asset never touches the config on screen.
            BaseMeta baseMeta;
            // try-with-resources closes the asset stream even when Gson throws while parsing.
            try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
                baseMeta = new Gson().fromJson(reader,
                        new TypeToken<BaseMeta>() {
                        }.getType());
            }

            List<Plate> plates = baseMeta.getTemplate().getPlates();

            // The flag is shared across all plates and nodes, so the once-only rule for array
            // children covers the whole asset.
            boolean subRateKeyAdded = false;

            for (Plate plate : plates) {

                List<Node> centerNodes = plate.getNodes();

                for (Node centerNode : centerNodes) {

                    if (isChecked) {
                        if (centerNode.isValueEnable() && !TextUtils.isEmpty(centerNode.getFieldName())) {
                            list.add(centerNode.getFieldName());
                        }
                    } else {
                        if (!TextUtils.isEmpty(centerNode.getFieldName())) {
                            list.add(centerNode.getFieldName());
                        }
                    }

                    if (centerNode.dataType() == DataType.OBJECT) {

                        List<SubNode> subNodes = centerNode.getChildren();

                        for (SubNode subNode : subNodes) {

                            // only the first array-typed sub node is requested
                            if (subNode.dataType() == DataType.ARRAY) {
                                if (!subRateKeyAdded) {
                                    list.add(subNode.getFieldName());
                                    subRateKeyAdded = true;
                                }
                            } else {
                                list.add(subNode.getFieldName());
                            }



                        }
                    }

                }

            }

        } catch (Exception e) {
            // Any read or parse failure is only printed, and the keys collected up to that point
            // are returned, possibly none.
            e.printStackTrace();
        }

        return list.toArray(new String[list.size()]);

    }



    /**
     * Serialises enabled nodes from baseMeta. When a backup exists, each edited node that equals a
     * backup node neither clashing nor failed has valueEnable set to false, so it is left out.
     * This depends on Node.equals, and it changes baseMeta on every call.
     */
    public String getConfigJson() {

        // There is no backup before the first real/Yun load or when the clone failed, so nothing
        // is filtered and every enabled node is sent.
        if (baseMetaBack == null) {

            return baseMeta.getTemplate().getNodeKeyValue(true);
        } else {

            // Each backup node is compared with every live node across all plates, so the cost
            // grows with the product of the two node counts.
            List<Plate> plates = baseMetaBack.getTemplate().getPlates();
            for (Plate plate : plates) {

                List<Node> nodes = plate.getNodes();

                for (Node node : nodes) {

                    List<Plate> plates1 = baseMeta.getTemplate().getPlates();

                    for (Plate plate1 : plates1) {

                        List<Node> nodes1 = plate1.getNodes();

                        for (Node node1 : nodes1) {
                             if (node.equals(node1)){
                                 // A backup node flagged as clashing or failed keeps its live
                                 // match enabled, so such a node is sent again even if unchanged.
                                 // Nothing in this method sets valueEnable back to true.
                                 if (!node.isClash() && !node.isSyncError()){
                                     node1.setValueEnable(false);
                                 }
                             }
                        }

                    }
                }
            }


            return baseMeta.getTemplate().getNodeKeyValue(true);
        }

    }



    /**
     * Unlike loadRealAndYunPileConfigSuccess, this leaves baseMetaBack as it was.
     */
    @Override
    public void loadYunPileConfigSuccess(BaseMeta result) {

        //更新UI
        flushUI(result);

        flushNav(true);
    }

    /**
     * plates receives the result's own plate objects, not copies, which is why row edits change
     * baseMeta directly. The previous baseMeta is simply replaced.
     */
    private void flushUI(BaseMeta result) {
        baseMeta = result;

        plates.clear();
        plates.addAll( baseMeta.getTemplate().getPlates());
        commonAdapter.notifyDataSetChanged();

        //数据加载完成
        mRefreshLayout.showSuccess("",true);
    }

    @Override
    public void loadRealAndYunPileConfigSuccess(YunAndRealConfig yunAndRealConfig) {

        //保存备份
        try {
             // The clone is taken from the clash-calculated config, so the backup carries the
             // clash flags the user sees, and getConfigJson resends those nodes. If cloning
             // throws, the previous backup stays, which is null on the first load.
             baseMetaBack  = (BaseMeta) yunAndRealConfig.calculateClash().deepClone();
        }catch (Exception e){
            e.printStackTrace();
        }

        flushUI(yunAndRealConfig.calculateClash());

        //展示冲突提示弹窗
        if (yunAndRealConfig.isClash()){

            // The clash warning appears after the rows have been filled with the clash-marked
            // config.
            DialogUtils.showDangerDialog(this,getString(R.string.clash_title),getString(R.string.clash_content),getString(R.string.confirm));
        }


        flushNav(true);
    }

    @Override
    public void templateScanSuccess(List<Template> tempList) {

        // The scan did not lock the controls, so this call only makes sure they are unlocked
        // before the list opens.
        flushNav(true);

        //展示结果
        showTempDialog(tempList);

    }

    /**
     * A loaded template replaces baseMeta but not the backup, so the next sync compares the
     * template's values with the last loaded or synced state.
     */
    @Override
    public void loadTemplateSuccess(BaseMeta result) {

        //更新UI
        flushUI(result);

        flushNav(true);

        ToastUtils.showShort(this, "加载模板成功");
    }

    @Override
    public void templateSaveSuccess(String msg) {

        //保存成功提示
        ToastUtils.showShort(this,msg);

        flushNav(true);
    }

    @Override
    public void syncSuccess(String msg) {

        ToastUtils.showShort(this,msg);

        //更新备份
        try {
            // The backup becomes a copy of what was just sent, so the next sync leaves out every
            // node left unchanged from this point.
            baseMetaBack  = (BaseMeta) baseMeta.deepClone();
        }catch (Exception e){
            e.printStackTrace();
        }

        flushNav(true);
    }

    /**
     * Shows the error, then marks failed nodes using the configJson map from the response. A
     * missing or empty map marks every enabled node. Otherwise only nodes whose field name has a
     * non-null entry are marked; for example {"a":"1"} marks just the node whose field name is a.
     */
    @Override
    public void syncFailed(String msg, PileSyncRes result) {


        //展示失败提示弹窗
        DialogUtils.showDangerDialog(this,getString(R.string.sync_error),msg,getString(R.string.confirm));

        // Gson returns null for a null or empty string, which leads into the mark-all branch.
        Map<String,String> map = new Gson().fromJson( result.getConfigJson(), new TypeToken<Map<String, String>>() {
        }.getType());


        if (map == null || map.isEmpty() ){
            List<Plate> plates = baseMeta.getTemplate().getPlates();

            for (Plate plate : plates) {

                List<Node> nodes = plate.getNodes();

                for (Node node : nodes) {

                    // valueEnable still reflects what getConfigJson left enabled for this sync, so
                    // only nodes that were part of the sent JSON are marked.
                    if (node.isValueEnable()){
                        node.setSyncError(true);

                    }

                }
            }

        }else {

            List<Plate> plates = baseMeta.getTemplate().getPlates();

            for (Plate plate : plates) {

                List<Node> nodes = plate.getNodes();

                for (Node node : nodes) {

                    if (map.get(node.getFieldName()) != null){
                        node.setSyncError(true);
                    }
                }
            }
        }

        flushNav(true);


        //更新备份
        try {
            // The backup is refreshed even after a failure; the nodes marked as failed are still
            // sent by the next sync.
            baseMetaBack  = (BaseMeta) baseMeta.deepClone();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Rebinds every row so that the newly set syncError flags show their markers.
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void templateSaveFailed(String msg, final TemplateFailedRes result) {
        // The overwrite choice updates the template whose id comes with the failure response,
        // reusing saveName and serialising baseMeta's current template. Only that choice sends a
        // request.
        DialogUtils.showDangerPositiveDialog(PlateListForSyncActivity.this, "保存模板失败", msg, getString(R.string.cover_template), getString(R.string.return_edit), new DialogUtils.ResultCallback<String>(){
            @Override
            public void onResult(String value) {
                mPresenter.updateTemplate(context,new BaseRequest<>(new TemplateUpdateReq(saveName,
                        baseMeta.getTemplate().getAllNodeKeyValue(false), result.getTemplateId())) , mRefreshLayout);
            }});

        flushNav(true);
    }

    @Override
    public void updateTemplateSuccess(String msg) {
        ToastUtils.showShort(this,msg);

        flushNav(true);

    }

    @Override
    public void onBackPressed() {
        // The layout reports loading between a flushNav(false) and the callback that follows it;
        // during that time back asks for confirmation instead of leaving.
        if (mRefreshLayout.isLoading()){
            warningDialog();
        }else{
            super.onBackPressed();
        }


    }

    public void warningDialog(){
        // Only the exit choice finishes the activity; the other choice leaves the request running
        // and the screen open.
        DialogUtils.showDangerPositiveDialog(this, "提示", "当前正在进行同步操作\n确定退出？" , "退出", "等待", new DialogUtils.ResultCallback<String>() {
            @Override
            public void onResult(String value) {
                finish();
            }
        });
    }

    /**
     * Switches the refresh layout between loading and success and sets both action buttons to
     * match. It is called with false before load, save and sync requests and with true from the
     * result callbacks.
     */
    public void flushNav(boolean enable){
        if (enable){
            mRefreshLayout.showSuccess("",false);

        }else{
            mRefreshLayout.showLoading("");
        }

        // With no data loaded yet there is nothing to save or sync.
        enable = enable && baseMeta != null;
        mLlSaveTemplate.setEnabled(enable);
        mLlAsyncPile.setEnabled(enable);
    }

    @Override
    public void onReqFailed(String msg) {
        // After the base class has handled the message, the controls are unlocked so the user can
        // retry.
        super.onReqFailed(msg);

        flushNav(true);

    }

    @Override
    public void onFailed(String msg) {
        // Same as onReqFailed: a failure must not leave the screen stuck in loading with its
        // buttons disabled.
        super.onFailed(msg);

        flushNav(true);
    }
}
