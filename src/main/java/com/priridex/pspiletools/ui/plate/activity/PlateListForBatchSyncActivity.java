/*
 * Lets the user edit one set of configuration values and then push it to several piles at once, or
 * save it as a named template or load one. The values start from a bundled metadata asset: its
 * plates fill an outer list, and each plate builds a nested list of nodes whose row layout and
 * edit dialog depend on the node's data type. Edits are written straight into the Node objects,
 * which belong to the plates of the current template. Sync and save read their JSON back from that
 * template. Each request first calls flushNav(false) to show loading and disable both action rows,
 * and each presenter result or failure callback calls flushNav(true) to enable them again.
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
import com.priridex.common.adapter.recycler.FooterView;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.adapter.recycler.MultiTypeAdapter;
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
import com.priridex.pspiletools.bean.site.PileStatus;
import com.priridex.pspiletools.bean.site.YunAndRealConfig;
import com.priridex.pspiletools.bean.site.request.PileBatchSyncConfigReq;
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
import com.priridex.pspiletools.ui.plate.contract.PlateListForBatchSyncContract;
import com.priridex.pspiletools.ui.plate.model.PlateListForBatchSyncModel;
import com.priridex.pspiletools.ui.plate.presenter.PlateListForBatchSyncPresenter;
import com.priridex.pspiletools.widget.dialog.DialogUtils;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The model and presenter types fixed here are the instances that initPresenter connects to this
 * view.
 */
public class PlateListForBatchSyncActivity extends CommonActivity<PlateListForBatchSyncModel, PlateListForBatchSyncPresenter>
		implements PlateListForBatchSyncContract.View {
	@Bind(R.id.tool_bar)
	protected CommonToolBar mToolbar;

	@Bind(R.id.refresh_layout)
	protected CommonRefreshLayout mRefreshLayout;

	@Bind(R.id.swipe_target)
	protected RecyclerView swipeTarget;

	@Bind(R.id.ll_save_template)
	protected LinearLayout mLlSaveTemplate;

	@Bind(R.id.ll_async_pile)
	protected LinearLayout mLlAsyncPile;

	/**
	 * Backs the outer adapter. It is cleared and refilled from the current template's plates, so
	 * its elements are that template's own Plate objects.
	 */
	private List<Plate> plates = new ArrayList<>();
	private Map<Plate, List<Node>> listMap = new HashMap<>();
	/**
	 * Holds the node adapter last built for each plate, keyed by plate name. Binding a plate again
	 * replaces its entry, and two plates with the same name share one key.
	 */
	private Map<String, LoadMoreAdapter<Node>> adapterMap = new HashMap<>();

	private LoadMoreAdapter<Plate> commonAdapter;
	/**
	 * Holds the metadata currently on screen. It is replaced by loadJson and by every flushUI
	 * call, and it supplies the save dialog's default name, the sync JSON and the overwrite
	 * payload.
	 */
	private BaseMeta baseMeta;
	/**
	 * Holds the ids of the piles to sync, read from the "PILE_IDS" extra that startUI sets.
	 */
	private String[] pileIds;

	/**
	 * Keeps the name typed in the save dialog, so that an overwrite after a failed save reuses it.
	 */
	private String saveName;

	/**
	 * This flag lives on the instance and nothing here resets it. getKeys therefore adds an ARRAY
	 * sub-node's field name once in the activity's lifetime, not once per call.
	 */
	private boolean subRateKeyAdded = false;

	@Override
	public void initPresenter() {
		mPresenter.setModelAndView(mModel, this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_plate_list_batch_sync;
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {

		// Without the pile id extra there is nothing to sync, so the activity is asked to finish.
		this.pileIds = getIntent().getStringArrayExtra("PILE_IDS");
		if (this.pileIds == null) {
			finish();
		}

		// The overflow item asks the presenter for the template list with a default page. The
		// result arrives in templateScanSuccess, which opens the picker.
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				if (item.getItemId() == R.id.menu_more) {
					mPresenter.scanTemplate(context, new BaseRequest<>(new BasePage()), mRefreshLayout);
				}

				return false;
			}
		});

		// The input dialog starts with the current template's name, so baseMeta must already be
		// loaded when this row is tapped.
		mLlSaveTemplate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtils.showInputDialogWithDefault(
						PlateListForBatchSyncActivity.this,
						getString(R.string.template_name),
						getString(R.string.save_as_template),
						getString(R.string.cancel),
						new DialogUtils.ResultCallback<String>() {
							@Override
							public void onResult(String result) {
								saveName = result;
								saveTemplate(result);
							}
						}, baseMeta.getTemplate().getName()
				);
			}
		});

		mLlAsyncPile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncToPile();
			}
		});


		// Every time a plate is bound, this builds a fresh layout manager and node adapter for
		// that plate's own node list.
		this.commonAdapter = new LoadMoreAdapter<Plate>(context, R.layout.item_plate, plates) {
			@Override
			public void convert(FooterView holder, Plate plate, int position) {
				holder.setText(R.id.tv_title, plate.getName());
				RecyclerView rvNodes = (RecyclerView) holder.getView(R.id.rv_nodes);
				rvNodes.setLayoutManager(new LinearLayoutManager(PlateListForBatchSyncActivity.this));
				MultiTypeAdapter<Node> adapter = new MultiTypeAdapter<Node>(
						context,
						plate.getNodes(),
						new Encoder<Node>() {
							@Override
							public int encodeWith(int position, Node node) {
								// Maps each data type to a view type from 1 to 7, and any other
								// type to 0. For example, BOOLEAN gives 2, which encode turns into
								// item_switch_node.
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
								// Turns the view type into a row layout. INTEGER (4) and DOUBLE
								// (7) share item_number_node, and 0 or any unknown type falls back
								// to item_node.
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
								} else {
									return R.layout.item_node;
								}
							}
						}
				) {
					@Override
					public void convert(FooterView holder, Node node, int position) {
						holder.setText(R.id.tv_name, node.getName());
						View view = holder.getView(R.id.tv_value);
						// The error icon shows for either a clash or a sync error. clearClash
						// resets only the clash flag, so a node that still has a sync error shows
						// the icon again the next time it is bound.
						if (node.isClash() || node.isSyncError()) {
							holder.getView(R.id.iv_error).setVisibility(View.VISIBLE);
						} else {
							holder.getView(R.id.iv_error).setVisibility(View.GONE);
						}

						// An enum row shows the label that MapUtils.getKeyByValue returns for the
						// node's value. With an empty enum map the row falls through to the later
						// cases instead.
						if (view instanceof DropDownButton && node.getEnumData().keySet().size() > 0) {
							((DropDownButton) view).setText(MapUtils.getKeyByValue(node.getEnumData(), node.getValue()));
						} else if (view instanceof SwitchCompat) {
							// Only a real Boolean sets the switch, so a value held as the string
							// "true" leaves it in its recycled state. The last node's listener is
							// removed first, so setting the state does not write to that node.
							((SwitchCompat) view).setOnCheckedChangeListener(null);
							if (node.getValue() instanceof Boolean) {
								((SwitchCompat) view).setChecked((Boolean) node.getValue());
							}
							((SwitchCompat) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
									node.setValue(b);
									clearClash(node, holder.getView(R.id.iv_error));
								}
							});
						} else if (view instanceof TextView) {
							((TextView) view).setText(node.getValue() + "");//直接塞value的话可能为空
						}
						// Read-only nodes have their row root disabled.
						holder.setEnabled(R.id.ll_root, !node.isReadOnly());
						holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The check goes by the row's widget type before the data type, so
								// any row laid out with a DropDownButton opens a list dialog.
								// Picking a label stores the enum value mapped to that label, not
								// the label itself.
								if (view instanceof DropDownButton) {        //枚举
									// When the node clashes and its server value is an Integer,
									// that value is passed to the highlighting list dialog, which
									// marks what the server holds.
									if (node.isClash() && node.getServerValue() instanceof Integer) {
										DialogUtils.showListDialogWithHighlight(
												PlateListForBatchSyncActivity.this,
												node.getName(), "取消",
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														((DropDownButton) view).setText(result);
														node.setValue(node.getEnumData().get(result));        //value是枚举对应的value
														clearClash(node, holder.getView(R.id.iv_error));
													}
												}, new ArrayList<>(node.getEnumData().keySet()), //name是枚举对应的name
												(Integer) node.getServerValue());
									} else if (node.isSyncError()) {
										DialogUtils.showListDialog(PlateListForBatchSyncActivity.this
												, node.getName(),
												"取消", new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														((DropDownButton) view).setText(result);
														node.setValue(node.getEnumData().get(result));        //value是枚举对应的value
														clearClash(node, holder.getView(R.id.iv_error));
													}
												}, new ArrayList<>(node.getEnumData().keySet()));
									} else {
										DialogUtils.showListDialog(PlateListForBatchSyncActivity.this, node.getName(),
												"取消", new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														((DropDownButton) view).setText(result);
														node.setValue(node.getEnumData().get(result));        //value是枚举值
														clearClash(node, holder.getView(R.id.iv_error));
													}
												}, new ArrayList<>(node.getEnumData().keySet()));        //name是枚举值
									}
								} else if (node.dataType() == DataType.DATETIME) {        //datetime类型
									// Both pickers open at the current date and time, not at the
									// node's value.
									final Calendar calendar = Calendar.getInstance();
									DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.R.style.Theme_Material_Light_Dialog,
											new DatePickerDialog.OnDateSetListener() {
												@Override
												public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
													TimePickerDialog timePickerDialog = new TimePickerDialog(context, android.R.style.Theme_Material_Light_Dialog,
															new TimePickerDialog.OnTimeSetListener() {
																@Override
																public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
																	// DatePicker months count from 0, hence the +1, and
																	// no field is zero-padded. For example, month 0, day
																	// 5 at 9:07 gives "<year>-1-5 9:7".
																	String value = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourOfDay + ":" + minute;
																	holder.setText(R.id.tv_value, value);
																	node.setValue(value);
																	clearClash(node, holder.getView(R.id.iv_error));
																}
															}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
													timePickerDialog.show();
												}
											}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

									datePickerDialog.show();
								} else if (node.dataType() == DataType.INTEGER) {    //Integer
									// A clashing node shows the server value as its tip, a node
									// with a sync error shows the sync-error text, and any other
									// node gets a dialog checked against the node's regular
									// expression. All three call toString on the node's current
									// value, so that value must not be null.
									if (node.isClash()) {
										DialogUtils.showIntegerInputDialogWithTip(
												PlateListForBatchSyncActivity.this,
												node.getName(),
												"确定", "取消",
												getString(R.string.yun_data) + node.getServerValue(),
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														holder.setText(R.id.tv_value, result);
														// The row text is updated even for an empty result,
														// but the node keeps its old value and its clash
														// flag.
														if (!TextUtils.isEmpty(result)) {
															node.setValue(result);
															clearClash(node, holder.getView(R.id.iv_error));
														}
													}
												}, node.getValue().toString(),
												node.getRegular(),
												getString(R.string.enter_the_right) + node.getName(),
												node.getDesc());
									} else if (node.isSyncError()) {
										DialogUtils.showIntegerInputDialogWithTip(
												PlateListForBatchSyncActivity.this,
												node.getName(),
												"确定", "取消",
												getString(R.string.sync_error),
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														holder.setText(R.id.tv_value, result);
														if (!TextUtils.isEmpty(result)) {
															node.setValue(result);
															clearClash(node, holder.getView(R.id.iv_error));
														}
													}
												}, node.getValue().toString(),
												node.getRegular(),
												getString(R.string.enter_the_right) + node.getName(),
												node.getDesc());
									} else {        //Integer
										DialogUtils.showIntegerInputDialogWithRegex(
												PlateListForBatchSyncActivity.this,
												node.getName(),
												"确定", "取消",
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														holder.setText(R.id.tv_value, result);
														if (!TextUtils.isEmpty(result)) {
															node.setValue(result);
															clearClash(node, holder.getView(R.id.iv_error));
														}
													}
												}, node.getValue().toString(),
												node.getRegular(),
												getString(R.string.enter_the_right) + node.getName(),
												node.getDesc());
									}
								} else if (node.dataType() == DataType.STRING) {        //String
									// Unlike the number branches, string results are stored even
									// when empty.
									if (node.isClash()) {
										DialogUtils.showMultiLineInputDialogWithTip(
												PlateListForBatchSyncActivity.this,
												node.getName(),
												"确定", "取消",
												getString(R.string.yun_data) + node.getServerValue(),
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														holder.setText(R.id.tv_value, result);
														node.setValue(result);
														clearClash(node, holder.getView(R.id.iv_error));
													}
												}, node.getValue().toString(),
												node.getDesc());
									} else if (node.isSyncError()) {
										DialogUtils.showMultiLineInputDialogWithTip(
												PlateListForBatchSyncActivity.this,
												node.getName(),
												"确定", "取消",
												getString(R.string.sync_error),
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														holder.setText(R.id.tv_value, result);
														node.setValue(result);
														clearClash(node, holder.getView(R.id.iv_error));
													}
												}, node.getValue().toString(),
												node.getDesc());
									} else {        //String正则 用这种
										DialogUtils.showMultiLineInputDialogWithRegex(
												PlateListForBatchSyncActivity.this,
												node.getName(),
												"确定", "取消",
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														holder.setText(R.id.tv_value, result);
														node.setValue(result);
														clearClash(node, holder.getView(R.id.iv_error));
													}
												}, node.getValue().toString(),
												node.getRegular(),
												getString(R.string.enter_the_right) + node.getName(),
												node.getDesc());
									}
								} else if (node.dataType() == DataType.DOUBLE) {        //double
									// These number dialogs mirror the INTEGER branch: an empty
									// result changes only the row text.
									if (node.isClash()) {
										DialogUtils.showFloatInputDialogWithTip(
												PlateListForBatchSyncActivity.this,
												node.getName(),
												"确定", "取消",
												getString(R.string.yun_data) + node.getServerValue(),
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														holder.setText(R.id.tv_value, result);
														if (!TextUtils.isEmpty(result)) {
															node.setValue(result);
															clearClash(node, holder.getView(R.id.iv_error));
														}
													}
												}, node.getValue().toString(),
												node.getRegular(),
												getString(R.string.enter_the_right) + node.getName(),
												node.getDesc());
									} else if (node.isSyncError()) {
										DialogUtils.showFloatInputDialogWithTip(
												PlateListForBatchSyncActivity.this,
												node.getName(),
												"确定", "取消",
												getString(R.string.sync_error),
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														holder.setText(R.id.tv_value, result);
														if (!TextUtils.isEmpty(result)) {
															node.setValue(result);
															clearClash(node, holder.getView(R.id.iv_error));
														}
													}
												}, node.getValue().toString(),
												node.getRegular(),
												getString(R.string.enter_the_right) + node.getName(),
												node.getDesc());
									} else {        //double
										// This node has neither a clash nor a sync error, so the
										// only thing to store is the value.
										DialogUtils.showFloatInputDialogWithRegex(
												PlateListForBatchSyncActivity.this,
												node.getName(),
												"确定", "取消",
												new DialogUtils.ResultCallback<String>() {
													@Override
													public void onResult(String result) {
														holder.setText(R.id.tv_value, result);
														if (!TextUtils.isEmpty(result)) {
															node.setValue(result);
														}
													}
												}, node.getValue().toString(),
												node.getRegular(),
												getString(R.string.enter_the_right) + node.getName(),
												node.getDesc());
									}
								} else if (node.dataType() == DataType.OBJECT) {
									// OBJECT nodes are edited as a whole by the rate dialog. Any
									// exception it throws is printed, and the row is left as it
									// was.
									try {
										DialogUtils.showRateEditDialog(
												PlateListForBatchSyncActivity.this,
												node);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				};
				// Registering the adapter by name lets other code reach the node list of a given
				// plate.
				adapterMap.put(plate.getName(), adapter);
				rvNodes.setAdapter(adapter);
			}
		};

		swipeTarget.setLayoutManager(new LinearLayoutManager(this));
		swipeTarget.setAdapter(commonAdapter);

		// Every callback is empty, so pulling to refresh or loading more does nothing. The layout
		// is only used for its loading and success states.
		mRefreshLayout.setRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void loadMore(int pageNo, int pageSize) {

			}

			@Override
			public void onReload() {

			}

			@Override
			public void onRefreshEnd() {

			}
		});

		// If the asset fails to load or parse, the error is printed and the list stays empty.
		try {
			loadJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Parses the bundled metadata asset with Gson, and try-with-resources closes the reader before
	 * the list is touched. It must run after the adapter and refresh layout exist, because it
	 * refills plates and notifies commonAdapter.
	 */
	public void loadJson() throws Exception {
		Gson gson = new Gson();
		try (InputStreamReader reader = new InputStreamReader(getAssets().open("config_metadata.json"))) {
			baseMeta = gson.fromJson(reader, new TypeToken<BaseMeta>() {
			}.getType());
		}
		plates.clear();
		plates.addAll(baseMeta.getTemplate().getPlates());
		commonAdapter.notifyDataSetChanged();
		mRefreshLayout.showSuccess("", true);
	}

	/**
	 * Only the clash flag and its icon are cleared. A sync-error flag on the node is left as it
	 * is.
	 */
	public void clearClash(Node node, View error) {
		node.setClash(false);
		error.setVisibility(View.GONE);
	}

	/**
	 * Sends the JSON from baseMeta's template, where the row edits were written, for every pile id
	 * at once. The result comes back in syncFinish or syncFailed.
	 */
	private void syncToPile() {
		flushNav(false);
		mPresenter.batchSyncPileConfig(this, new BaseRequest<>(new PileBatchSyncConfigReq(pileIds, getConfigJson())), mRefreshLayout);
	}


	/**
	 * Each template is listed by name. Choosing one requests its detail by id, and the result
	 * arrives in loadTemplateSuccess.
	 */
	private void showTempDialog(List<Template> content) {
		DialogUtils.showBottomListDialog(this, new DialogUtils.LabeledSelectListener<Template>() {
			@Override
			public void onResult(Template o) {
				select(o);
			}

			@Override
			public String getLabel(Template o) {
				return labelOf(o);
			}

			public String labelOf(Template o) {
				return o.getName();
			}


			public void select(Template o) {
				mPresenter.loadTemplate(context, new BaseRequest<>(new TemplateDetailReq(o.getId())), mRefreshLayout);
			}
		}, content);
	}

	/**
	 * Wraps the on-screen plates in a new Template, so the values saved are the edited ones. A
	 * rejection goes to templateSaveFailed, which can overwrite using saveName.
	 */
	public void saveTemplate(String templateName) {
		Template template = new Template();
		template.setPlates(plates);
		flushNav(false);
		mPresenter.saveTemplate(
				this,
				new BaseRequest<TemplateAddReq>(
						new TemplateAddReq(templateName, template.getNodeKeyValue(false))
				), mRefreshLayout);


	}

	/**
	 * The ids travel in the "PILE_IDS" extra, which is the key initView reads.
	 */
	public static void startUI(Context context, String[] pileIds) {
		Intent intent = new Intent(context, PlateListForBatchSyncActivity.class);
		intent.putExtra("PILE_IDS", pileIds);
		context.startActivity(intent);
	}


	/**
	 * Reads the asset again instead of using baseMeta, so it lists the field names of the bundled
	 * metadata whatever is on screen. With isPost it keeps only nodes whose value is enabled, and
	 * in both modes nodes with an empty field name are skipped.
	 */
	public String[] getKeys(boolean isPost) {
		List<String> keys = new ArrayList<>();
		try {
			Gson gson = new Gson();
			BaseMeta baseMeta;
			try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("config_metadata.json"))) {
				baseMeta = gson.fromJson(reader, new TypeToken<BaseMeta>() {
				}.getType());
			}
			List<Plate> plates = baseMeta.getTemplate().getPlates();


			for (Plate plate : plates) {
				for (Node node : plate.getNodes()) {
					if (isPost) {
						if (node.isValueEnable() && !TextUtils.isEmpty(node.getFieldName())) {
							keys.add(node.getFieldName());
						}
					} else {
						if (!TextUtils.isEmpty(node.getFieldName())) {
							keys.add(node.getFieldName());
						}
					}
					// OBJECT nodes also add their children's field names. ARRAY children are added
					// only while subRateKeyAdded is false, so across all nodes and calls one ARRAY
					// name is added at most.
					if (node.dataType() == DataType.OBJECT) {
						List<SubNode> subNodes = node.getChildren();
						for (SubNode subNode : subNodes) {
							if (subNode.dataType() == DataType.ARRAY) {
								if (!subRateKeyAdded) {
									keys.add(subNode.getFieldName());
									subRateKeyAdded = true;
								}
							} else {
								keys.add(subNode.getFieldName());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return keys.toArray(new String[keys.size()]);
	}

	public String getConfigJson() {
		return baseMeta.getTemplate().getNodeKeyValue(true);
	}


	/**
	 * flushUI shows success with true, and flushNav then calls it again with false while enabling
	 * the action rows.
	 */
	@Override
	public void loadYunPileConfigSuccess(BaseMeta baseMeta) {
		flushUI(baseMeta);
		flushNav(true);
	}

	private void flushUI(BaseMeta baseMeta) {
		this.baseMeta = baseMeta;
		plates.clear();
		plates.addAll(this.baseMeta.getTemplate().getPlates());
		commonAdapter.notifyDataSetChanged();
		mRefreshLayout.showSuccess("", true);
	}

	/**
	 * The BaseMeta returned by calculateClash is what gets displayed, and the warning dialog
	 * appears only when the config reports a clash.
	 */
	@Override
	public void loadRealAndYunPileConfigSuccess(YunAndRealConfig config) {
		flushUI(config.calculateClash());
		if (config.isClash()) {
			DialogUtils.showDangerDialog(this, getString(R.string.clash_title), getString(R.string.clash_content), getString(R.string.confirm));
		}
		flushNav(true);
	}

	@Override
	public void templateScanSuccess(List<Template> content) {
		showTempDialog(content);
		flushNav(true);
	}

	@Override
	public void loadTemplateSuccess(BaseMeta baseMeta) {
		flushUI(baseMeta);
		ToastUtils.showSuccess(this, "加载模板成功");
		flushNav(true);
	}

	@Override
	public void templateSaveSuccess(String output) {
		ToastUtils.showSuccess(this, output);
		flushNav(true);
	}

	/**
	 * Counts every status and the ones not marked correct. For example, 3 statuses with 1
	 * incorrect give the message "同步失败1个，共3个", 1 failed out of 3. Both dialogs finish the activity
	 * on confirm.
	 */
	@Override
	public void syncFinish(ConcurrentLinkedQueue<PileStatus> queue) {
		flushNav(true);
		int errorCount = 0;
		int finishCount = 0;
		for (PileStatus pileStatus : queue) {
			if (!pileStatus.isCorrect()) {
				errorCount++;
			}
			finishCount++;
		}
		if (errorCount == 0) {
			DialogUtils.showSuccessDialog(this, getString(R.string.sync_finish), "同步成功", getString(R.string.confirm), new DialogUtils.ResultCallback() {
				@Override
				public void onResult(Object result) {
					finish();
				}
			});
		} else {
			DialogUtils.showDangerConfirmDialog(this, getString(R.string.sync_error), "同步失败" + errorCount + "个，共" + finishCount + "个", getString(R.string.confirm), new DialogUtils.ResultCallback() {
				@Override
				public void onResult(Object result) {
					finish();
				}
			});

		}
	}

	/**
	 * The failure output is not shown here. The action rows are only enabled again.
	 */
	@Override
	public void syncFailed(String output, PileSyncRes response) {
		flushNav(true);
	}

	/**
	 * The positive button overwrites the existing template, using the name from the last save,
	 * every node's key and value from baseMeta's template, and the template id carried by the
	 * failure response.
	 */
	@Override
	public void templateSaveFailed(String output, TemplateFailedRes response) {
		flushNav(true);
		DialogUtils.showDangerPositiveDialog(this, "保存模板失败", output,
				getString(R.string.cover_template), getString(R.string.return_edit), new DialogUtils.ResultCallback<String>() {
					@Override
					public void onResult(String result) {
						mPresenter.updateTemplate(context, new BaseRequest<>(new TemplateUpdateReq(
										saveName,
										baseMeta.getTemplate().getAllNodeKeyValue(false),
										response.getTemplateId()
								)), mRefreshLayout
						);
					}
				});
	}

	@Override
	public void updateTemplateSuccess(String output) {
		ToastUtils.showSuccess(this, output);
	}


	/**
	 * While the refresh layout reports loading, which is set by flushNav(false), the back key asks
	 * for confirmation instead of leaving straight away.
	 */
	@Override
	public void onBackPressed() {
		if (mRefreshLayout.isLoading()) {
			warningDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only the "退出" (exit) button has a callback, and it finishes the activity.
	 */
	public void warningDialog() {
		DialogUtils.showDangerPositiveDialog(this, "提示", "当前正在进行同步操作\n确定退出？", "退出",
				"等待",
				new DialogUtils.ResultCallback<String>() {
					@Override
					public void onResult(String result) {
						finish();
					}
				});
	}


	/**
	 * Passing false puts the screen into loading and disables saving and syncing. Passing true
	 * shows success and enables both, and every request path here ends with a call using true.
	 */
	public void flushNav(boolean isFinish) {
		if (isFinish) {
			mRefreshLayout.showSuccess("", false);
		} else {
			mRefreshLayout.showLoading("");
		}
		mLlSaveTemplate.setEnabled(isFinish);
		mLlAsyncPile.setEnabled(isFinish);
	}

	/**
	 * The base handling runs first, and then the action rows are enabled again so the user can
	 * retry.
	 */
	@Override
	public void onReqFailed(String output) {
		super.onReqFailed(output);
		flushNav(true);
	}

	@Override
	public void onFailed(String output) {
		super.onFailed(output);
		flushNav(true);
	}
}
