/*
 * Shows the user's templates in a refreshable, paged card list and lets the user open, delete or
 * add them. Every load goes through the presenter's scanTemplate, which answers through
 * templateScanSuccess. That callback fills the one templates list that the adapter reads, so
 * nothing else replaces that list. Taps open a template's plate list, a long press offers
 * deletion, and the floating button opens the add screen. Reloads are triggered by successful
 * insert or delete callbacks, by the refresh layout's reload and refresh-end events, and by a true
 * value on the "TEMPLATE_ADD_SUCCESS" bus event.
 */
package com.priridex.pspiletools.ui.template.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;

import com.priridex.common.adapter.recycler.FooterView;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.base.BaseActivity;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.common.widget.refresh.RefreshListener;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.app.CommonActivity;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.bean.template.request.TemplateDetailReq;
import com.priridex.pspiletools.ui.plate.activity.PlateListForAddActivity;
import com.priridex.pspiletools.ui.plate.activity.PlateListForDetailActivity;
import com.priridex.pspiletools.ui.template.contract.TemplateContract;
import com.priridex.pspiletools.ui.template.model.TemplateModel;
import com.priridex.pspiletools.ui.template.presenter.TemplatePresenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MyTemplateActivity extends CommonActivity<TemplateModel,TemplatePresenter>  implements TemplateContract.View{

    @Bind(R.id.fab)
    protected FloatingActionButton mFbAdd;
    @Bind(R.id.refresh_layout)
    protected CommonRefreshLayout mRefreshLayout;
    /**
     * Holds the templates list by reference, so templateScanSuccess changes it in place and then
     * calls notifyDataSetChanged. Assigning a new list to templates would leave the adapter
     * showing the old one.
     */
    private LoadMoreAdapter<Template>commonAdapter;
    private List<Template>templates=new ArrayList<>();
    @Override
    public void initPresenter() {
        // Hands the presenter its model and this activity as its view; the presenter's callbacks
        // reach the screen through that view.
        mPresenter.setModelAndView(mModel,this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        commonAdapter=new LoadMoreAdapter<Template>(this, R.layout.item_template,templates) {
            @Override
            public void convert(final FooterView footerView, final Template template, int position) {

                footerView.setText(R.id.tv_title,template.getName());
                footerView.setOnClickListener(R.id.card_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen for this row using the template captured in the
                        // final parameter, not the row's current position.
                        PlateListForDetailActivity.startUI(context,template.getId(),template.getName());
                    }
                });
                footerView.setOnLongClickListener(R.id.card_root, new View.OnLongClickListener() {
                                    @Override
                        public boolean onLongClick(View v) {
                      // Anchors the popup to the pressed card so the menu appears next to it.
                      PopupMenu popupMenu=new PopupMenu(context,footerView.getView(R.id.card_root));
                             popupMenu.inflate(R.menu.menu_template);
                             popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                  @Override
                                 public boolean onMenuItemClick(MenuItem item) {
                                   if(item.getItemId()==R.id.menu_delete){
                                      // Sends a delete request with this template's id and uses
                                      // the refresh layout as the loading view. A successful
                                      // delete calls deleteTemplateSuccess, which reloads the
                                      // first page.
                                      mPresenter.deleteTemplate(context,new BaseRequest<TemplateDetailReq>(new TemplateDetailReq(template.getId())),mRefreshLayout);
                                      }
                                   // Returns false for every item, including delete.
                                   return false;
                                   }
                                 });
                            popupMenu.show();
                            // Returning true consumes the long press, so Android does not also
                            // deliver a click that would open the detail screen.
                            return true;
                        }
                    });
            }
        };
        mFbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.startUI(context,PlateListForAddActivity.class);
            }
        });
        // Loads the first page on creation. isRefresh is true, so the list is cleared before the
        // results are added.
        mPresenter.scanTemplate(context,new BaseRequest<BasePage>(new BasePage()),mRefreshLayout,true);
       mRefreshLayout.setRefreshListener(new RefreshListener() {
           @Override
           public void onRefresh() {

           }

           @Override
           public void onReload() {
             mPresenter.scanTemplate(context,new BaseRequest<BasePage>(new BasePage()),mRefreshLayout,true);
           }

           @Override
           public void onRefreshEnd() {
               mPresenter.scanTemplate(context,new BaseRequest<BasePage>(new BasePage()),mRefreshLayout,true);
           }

           @Override
           public void loadMore(int pageIndex, int pageSize) {
              // Requests the page the layout asks for with isRefresh false. templateScanSuccess
              // then appends the results, for example 10 rows plus a next page of 10 gives 20.
              mPresenter.scanTemplate(context,new BaseRequest<BasePage>(new BasePage(pageIndex,pageSize)),mRefreshLayout,false);
           }
       });
       mRefreshLayout.setRecycleAdapter(commonAdapter);
        // reload the list once a template has been added elsewhere
        mRxManager.subscribe("TEMPLATE_ADD_SUCCESS", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The bus payload must be a Boolean. Any other type throws a ClassCastException,
                // and null throws a NullPointerException when it is unboxed.
                onTemplateAdded((boolean)o);
            }

            public void onTemplateAdded(boolean t)throws Exception{
                if(t){
                    mPresenter.scanTemplate(context,new BaseRequest<BasePage>(new BasePage()),mRefreshLayout,true);
                }
            }
        });
    }

    public static void startUI(Context context){
        // Builds an explicit intent, so any Context can open this screen.
        context.startActivity(new Intent(context,MyTemplateActivity.class));
    }


    @Override
    public void insertTemplateSuccess() {
        // Called by the presenter after the insert returns a non-zero id; it reloads from the
        // first page so the new template is shown.
        mPresenter.scanTemplate(context,new BaseRequest<BasePage>(new BasePage()),mRefreshLayout,true);
    }

    @Override
    public void templateScanSuccess(List<Template> loaded,boolean isRefresh) {
        // A refresh replaces the rows and a load-more keeps them. With 10 rows showing, a refresh
        // that returns 8 leaves 8, while a load-more that returns 8 gives 18.
        if(isRefresh){
            templates.clear();
        }
        this.templates.addAll(loaded);
        commonAdapter.notifyDataSetChanged();

    }

    @Override
    public void deleteTemplateSuccess(String message) {
        // Shows the server's message, then reloads the first page so the deleted card disappears.
        ToastUtils.show(this,message);
        mPresenter.scanTemplate(context,new BaseRequest<BasePage>(new BasePage()),mRefreshLayout,true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_main;
    }
}
