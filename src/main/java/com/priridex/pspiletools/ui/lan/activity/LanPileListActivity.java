/*
 * Shows a paged list of sites as expandable cards, where each card holds its own nested list of
 * piles that the presenter loads whenever the card expands. The presenter calls back into the load
 * and migrate success methods. These fill the shared sites list and the per-site pile lists in
 * pileListMap, while adapterMap keeps one pile adapter per site id and is emptied after each site
 * load. A toolbar menu item toggles batch mode, which shows checkboxes on sites and piles and
 * slides a bottom bar in or out; that bar collects the checked piles for batch sync or batch
 * migration. A single pile opens a sync screen on click and offers a move to another site on long
 * click, and each successful migration reloads the site list with reload set.
 */
package com.priridex.pspiletools.ui.lan.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.priridex.common.adapter.recycler.FooterView;
import com.priridex.common.adapter.recycler.MultiTypeAdapter;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.function.Encoder;
import com.priridex.common.util.ListUtils;
import com.priridex.common.util.PopupMenuUtils;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.CommonToolBar;
import com.priridex.common.widget.expansionpanel.ExpansionLayout;
import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.common.widget.refresh.RefreshListener;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.app.CommonActivity;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.site.Pile;
import com.priridex.pspiletools.bean.site.Site;
import com.priridex.pspiletools.bean.site.request.PileBatchMigrateReq;
import com.priridex.pspiletools.bean.site.request.PileListReq;
import com.priridex.pspiletools.bean.site.request.PileMigrateReq;
import com.priridex.pspiletools.ui.lan.contract.LanPileListContract;
import com.priridex.pspiletools.ui.lan.model.LanPileListModel;
import com.priridex.pspiletools.ui.lan.presenter.LanPileListPresenter;
import com.priridex.pspiletools.ui.plate.activity.PlateListForBatchSyncActivity;
import com.priridex.pspiletools.ui.plate.activity.PlateListForSyncActivity;
import com.priridex.pspiletools.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanPileListActivity extends CommonActivity<LanPileListModel,LanPileListPresenter> implements LanPileListContract.View {

    @Bind(R.id.refresh_layout)
    protected CommonRefreshLayout mRefreshLayout;
    @Bind(R.id.bn_nav)
    protected CardView mBnNav;

    @Bind(R.id.tool_bar)
    protected CommonToolBar commonToolBar;
    @Bind(R.id.ll_batch_edit)
    protected LinearLayout mLlBatchEdit;
    @Bind(R.id.ll_batch_migrate)
    protected LinearLayout mLlBatchMigrate;

    /**
     * Outer adapter over sites, created in initView and handed to the refresh layout, which drives
     * its paging.
     */
    private LoadMoreAdapter<Site> commonAdapter;
    /**
     * Backing list for the site adapter; loadSiteListSuccess appends to it or replaces it, and
     * both move dialogs offer its entries as target sites.
     */
    private List<Site> sites = new ArrayList<>();
    //电桩列表数据存储
    private Map<String,LoadMoreAdapter<Pile>> adapterMap = new HashMap<>();
    /**
     * Per-site pile lists keyed by site id; each list is the same instance given to that site's
     * pile adapter, so refilling it and notifying the adapter updates the card. An entry is
     * created only when a card is first bound after a reload.
     */
    private Map<String,List<Pile>> pileListMap = new HashMap<>();

    /**
     * Full height of the bottom bar in pixels, used as the range of the slide animation.
     */
    private int bottomBarHeight;
    /**
     * When true, checkboxes are shown on site cards and pile rows; only the batch menu item flips
     * it.
     */
    private boolean batchMode = false;

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel,this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lan_pile_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The bar is not measured yet here: its height comes from the layout.
        bottomBarHeight = mBnNav.getLayoutParams().height;
        // There is a single view type: encodeWith maps every site to type 1, and encode maps type
        // 1 to the site card layout.
        commonAdapter = new MultiTypeAdapter<Site>(context,sites,new Encoder<Site>() {
            @Override
            public int encode(int viewType) {
                if (viewType == 1) return R.layout.item_site;
                return 0;
            }

            @Override
            public int encodeWith(int position, Site site) {
                return 1;
            }
        }) {

            @Override
            public void convert(final FooterView footerView,final Site site, int position) {
                // Kept final so the pile rows' listener can copy the site's state back onto this
                // checkbox.
                final CheckBox checkBox = (CheckBox)footerView.getView(R.id.cb_pile);


                checkBox.setChecked(site.isChecked());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Programmatic changes, such as the setChecked call above during binding
                        // or the one made from a pile row, are ignored here; only a tap marks
                        // every pile of the site and refreshes that site's pile adapter.
                        if(!buttonView.isPressed()) return;
                        //更新站点状态
                        site.setAllChecked(isChecked);
                        //更新站点下所有电桩状态
                        if(adapterMap.get(site.getSiteId()) != null){
                            adapterMap.get(site.getSiteId()).notifyDataSetChanged();
                        }

                    }
                });
                footerView.setVisible(R.id.cb_pile,batchMode);
                footerView.setText(R.id.tv_title,site.getSiteName());

                final RecyclerView recyclerView = (RecyclerView)footerView.getView(R.id.rv_nodes);
                ExpansionLayout expansionLayout = (ExpansionLayout)footerView.getView(R.id.expansionLayout);
                // This is the first bind of this site since the last reload, so its list and
                // adapter are created here; later binds only reattach the cached adapter.
                if(adapterMap.get(site.getSiteId()) == null){
                    pileListMap.put(site.getSiteId(),new ArrayList<Pile>());

                    final LoadMoreAdapter<Pile> pileAdapter = new LoadMoreAdapter<Pile>(context,R.layout.item_pile,pileListMap.get(site.getSiteId())) {
                        @Override
                        public void convert(FooterView footerView, final Pile pile, int position) {
                            // A Pile with neither id nor serial is the placeholder that
                            // loadPileListSuccess adds for an empty result; it shows a placeholder
                            // title with no icon or indicator and gets no listeners.
                            if(TextUtils.isEmpty(pile.getPileId()) && TextUtils.isEmpty(pile.getSn())){
                                footerView.setVisible(R.id.iv_tab_icon,false);
                                footerView.setText(R.id.tv_title,"暂无电桩");
                                footerView.setVisible(R.id.headerIndicator,false);
                                return;
                            }
                            // Stamps the owning site id on the pile each time the row is bound.
                            pile.setSiteId(site.getSiteId());
                            footerView.setVisible(R.id.cb_pile,batchMode);
                            footerView.setText(R.id.tv_title,pile.getSn() + "");
                            footerView.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PlateListForSyncActivity.startUI(context,pile.getPileId());
                                }
                            });
                            footerView.setOnLongClickListener(R.id.ll_root, new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // The menu has a single entry, so item id 0 is the move
                                    // action.
                                    PopupMenuUtils.showMenu(Arrays.asList(getString(R.string.move)), context, v, new PopupMenuUtils.ItemSelectListener() {
                                        @Override
                                        public void onItemSelected(String item, int id) {
                                            switch (id){
                                                case 0:
                                                    DialogUtils.showListDialog(LanPileListActivity.this, getString(R.string.move) + " " + pile.getSn(), "取消", new DialogUtils.ResultCallback<Site>() {
                                                        @Override
                                                        public void onResult(Site e) {
                                                            // Moves this pile to the site picked in the dialog
                                                            // and passes the current site id, which
                                                            // pileMigrateSuccess receives as the source whose
                                                            // list it clears.
                                                            mPresenter.migratePile(new BaseRequest<>(new PileMigrateReq(pile.getPileId(),e.getSiteId())),context,mRefreshLayout,site.getSiteId());
                                                        }
                                                    },sites);
                                                    break;
                                                default:
                                            }
                                        }
                                    });
                                    return true;
                                }
                            });

                            // The pile checkbox reflects the pile's own checked state; a site-level
                            // toggle checks every pile and shows after notifyDataSetChanged. The
                            // last row's listener is removed first, so binding does not change it.
                            footerView.setOnCheckedChangeListener(R.id.cb_pile, null);
                            footerView.setChecked(R.id.cb_pile,pile.isChecked());
                            footerView.setOnCheckedChangeListener(R.id.cb_pile, new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // A pile toggle updates the pile, calls site.setChecked, and
                                    // then copies site.isChecked() onto the site checkbox; the
                                    // site listener ignores that change because it is not a press.
                                    site.setChecked(isChecked);
                                    pile.setChecked(isChecked);
                                    checkBox.setChecked(site.isChecked());
                                }
                            });

                        }
                    };
                    adapterMap.put(site.getSiteId(),pileAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(LanPileListActivity.this));
                    recyclerView.setAdapter(pileAdapter);
                    // A card still expanded while its list was rebuilt loads its piles again.
                    if(expansionLayout != null && expansionLayout.isExpanded()){
                        mPresenter.loadPileList(new BaseRequest<>(new PileListReq(site.getSiteId())),context,(ProgressBar)footerView.getView(R.id.pb_loading));
                    }
                }else{
                    // Reattaching on every bind matters because card views are recycled, so this
                    // RecyclerView may still hold another site's adapter.
                    recyclerView.setLayoutManager(new LinearLayoutManager(LanPileListActivity.this));
                    recyclerView.setAdapter(adapterMap.get(site.getSiteId()));
                }

                if(expansionLayout != null){
                    // Each expansion, but not a collapse, requests this site's piles again; the
                    // result arrives in loadPileListSuccess with this site id.
                    expansionLayout.setSingleListener(new ExpansionLayout.SingleListener() {
                        @Override
                        public void onExpansionChanged(ExpansionLayout layout, boolean expanded) {
                            if(expanded){
                                ProgressBar progressBar = (ProgressBar)footerView.getView(R.id.pb_loading);
                                mPresenter.loadPileList(new BaseRequest<>(new PileListReq(site.getSiteId())),context,progressBar);
                            }
                        }
                    });
                }



            }
        };
        mRefreshLayout.setRecycleAdapter(commonAdapter);
        // onReload and onRefreshEnd both load a default page with reload set, which replaces the
        // sites, while loadMore passes the requested page and appends to them.
        mRefreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onReload() {
                mPresenter.loadSiteList(new BaseRequest<BasePage>(new BasePage()),context,mRefreshLayout,true);
            }

            @Override
            public void onRefreshEnd() {
                mPresenter.loadSiteList(new BaseRequest<BasePage>(new BasePage()),context,mRefreshLayout,true);
            }

            @Override
            public void loadMore(int page, int pageSize) {
                mPresenter.loadSiteList(new BaseRequest<BasePage>(new BasePage(page, pageSize)),context,mRefreshLayout,false);
            }

        });

        //加载数据
        mPresenter.loadSiteList(new BaseRequest<BasePage>(new BasePage()),context,mRefreshLayout,true);

        //批量编辑
        commonToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menu_batch:
                        //更新菜单标题
                        if(batchMode) {
                            item.setTitle(R.string.batch_manager);
                        }else{
                            item.setTitle(R.string.cancel);
                        }

                        // Order matters: the title is chosen from the old mode, then the flag
                        // flips, and the animation receives the new mode.
                        batchMode = !batchMode;
                        startMenuAnimation(batchMode);

                        // Notifies the site adapter and every cached pile adapter, so all visible
                        // rows rebind with their checkboxes shown or hidden.
                        commonAdapter.notifyDataSetChanged();

                        for (String siteId : adapterMap.keySet()){
                            adapterMap.get(siteId).notifyDataSetChanged();
                        }

                        break;
                    default:
                }
                return false;
                }
        });
        mLlBatchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取选中电桩列表
                List<String> selected = new ArrayList<>();

                // Collects checked piles only from sites whose lists are loaded; an empty
                // selection still opens the screen with an empty array.
                for (String siteId : pileListMap.keySet()){
                    for(Pile pile :pileListMap.get(siteId)){
                        if(pile.isChecked()){
                            selected.add(pile.getPileId());
                        }
                    }
                }

                PlateListForBatchSyncActivity.startUI(context,selected.toArray(new String[selected.size()]));
            }
        });
        mLlBatchMigrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取选中电桩列表
                final List<String> selected = new ArrayList<>();

                for (String siteId : pileListMap.keySet()){
                    for(Pile pile :pileListMap.get(siteId)){
                        if(pile.isChecked()){
                            selected.add(pile.getPileId());
                        }
                    }
                }

                DialogUtils.showListDialog(LanPileListActivity.this, getString(R.string.move) + " ", "取消", new DialogUtils.ResultCallback<Site>() {
                    @Override
                    public void onResult(Site e) {
                        // Sends every selected pile id with the chosen destination site in a
                        // single request.
                        mPresenter.batchMigratePile(new BaseRequest<>(new PileBatchMigrateReq(selected.toArray(new String[selected.size()]),e.getSiteId())),context,mRefreshLayout,e.getSiteId());
                    }
                },sites);
            }
        });

    }

    @Override
    public void loadSiteListSuccess(List<Site> siteList,boolean reload) {
        // Reload replaces the sites, and otherwise the page is appended; for example, two pages of
        // 10 give 20 cards.
        if(reload){
            sites.clear();
        }

        sites.addAll(siteList);

        commonAdapter.notifyDataSetChanged();

        // Clearing adapterMap makes every card build a new pile adapter and a new list on its next
        // bind, where an expanded card loads its piles again. The cleared old lists are left
        // orphaned.
        for (String siteId : pileListMap.keySet()){
            pileListMap.get(siteId).clear();
            adapterMap.clear();

        }

    }

    @Override
    public void loadPileListSuccess(List<Pile> pileList, String siteId) {
        if(pileList.isEmpty()){
            // An empty result becomes one placeholder Pile, so the expanded card shows the no-pile
            // row instead of an empty list.
            pileList.add(new Pile());
        }
        // Relies on the site's list entry, which is created when its card is bound; a result
        // judged unchanged by ListUtils.isSameList skips the refill and notify.
        if(ListUtils.isSameList(pileList,pileListMap.get(siteId))) return;
        pileListMap.get(siteId).clear();
        pileListMap.get(siteId).addAll(pileList);
        // The Site object receives the same list instance that the adapter shows.
        findSiteById(siteId).setPiles(pileListMap.get(siteId));
        // The site list may have been reloaded meanwhile; the card's next bind builds its adapter.
        if(adapterMap.get(siteId) != null){
            adapterMap.get(siteId).notifyDataSetChanged();
        }
    }

    @Override
    public void pileMigrateSuccess(String msg, PileMigrateReq target,String sourceSiteId) {
        ToastUtils.show(this,msg);
        pileListMap.get(sourceSiteId).clear();
        //目标站点可能尚未加载过电桩列表
        if(pileListMap.get(target.getSiteIdDest()) != null){
            pileListMap.get(target.getSiteIdDest()).clear();
        }
        // Reloading runs loadSiteListSuccess, which empties every pile list and drops all pile
        // adapters, so expanded cards fetch fresh piles on their next bind.
        mPresenter.loadSiteList(new BaseRequest<BasePage>(new BasePage()),context,mRefreshLayout,true);
    }

    @Override
    public void pileBatchMigrateSuccess(String msg) {
        ToastUtils.show(this,msg);
        mPresenter.loadSiteList(new BaseRequest<BasePage>(new BasePage()),context,mRefreshLayout,true);
    }

    /**
     * Linear search by id that returns null when no site matches; every site must have a non-null
     * id because equals is called on it.
     */
    public Site findSiteById(String siteId){
        for(Site site: sites){
            if(site.getSiteId().equals(siteId)) return site;
        }
        return null;
    }

    /**
     * 动画
     */
    private void startMenuAnimation(boolean isEdit){
        // Mutates the bar's own layout params in place and reapplies them on each frame.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBnNav.getLayoutParams();
        ValueAnimator layoutAnimator;
        ObjectAnimator alphaAnimator;
        // When leaving batch mode, the margin runs from 0 to minus bottomBarHeight, pushing the
        // bar below the bottom edge as it fades out; entering runs the reverse. For example, with
        // a 56px bar, the midpoint sets bottomMargin to about -28.
        if(!isEdit) {
            layoutAnimator = ValueAnimator.ofInt(0, bottomBarHeight);
            alphaAnimator = ObjectAnimator.ofFloat(mBnNav,"alpha",1f,0f);
        }else{
            layoutAnimator = ValueAnimator.ofInt(bottomBarHeight,0);
            alphaAnimator = ObjectAnimator.ofFloat(mBnNav,"alpha",0f,1f);
        }

        layoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.bottomMargin = -(int) animation.getAnimatedValue();
                mBnNav.setLayoutParams(lp);
            }

        });

        AnimatorSet set = new AnimatorSet();
        // The slide and the fade run together over 300 ms.
        set.setDuration(300);
        set.playTogether(layoutAnimator,alphaAnimator);
        set.start();
    }
}
