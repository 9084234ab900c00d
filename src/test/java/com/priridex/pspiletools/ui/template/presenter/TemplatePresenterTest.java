package com.priridex.pspiletools.ui.template.presenter;

import android.database.sqlite.SQLiteDatabase;

import com.priridex.pspiletools.AppTestBase;
import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.ui.plate.model.PlateListModel;
import com.priridex.pspiletools.ui.template.contract.TemplateContract;
import com.priridex.pspiletools.ui.template.model.TemplateModel;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Templates kept on the device through TemplateDao (SQLite). */
public class TemplatePresenterTest extends AppTestBase {

    /**
     * JUnit makes a new test object for each method, so told starts as null in every test.
     */
    private final Recorder view = new Recorder();

    @Test
    public void insertedTemplateIsReportedAndReadBack() throws Exception {
        insert("{\"maxCurrent\":\"32\"}");
        assertEquals("inserted", view.told);
        // The first insert into a fresh database gets row id 1. An id with no row reads as "", not
        // null.
        assertEquals("{\"maxCurrent\":\"32\"}", new PlateListModel().findJsonConfigById(app, 1).blockingFirst());
        assertEquals("no such row", "", new PlateListModel().findJsonConfigById(app, 2).blockingFirst());
    }

    @Test
    public void failedInsertIsReported() throws Exception {
        // A database left with another layout of the table: the insert is refused (row id 0).
        SQLiteDatabase db = app.openOrCreateDatabase("pspiletools.db", 0, null);
        db.execSQL("CREATE TABLE template (_id INTEGER PRIMARY KEY, title TEXT)");
        // Marks the file as already created, so the insert meets this other table layout.
        db.setVersion(1);
        db.close();
        insert("{}");
        assertEquals("danger 新建模板失败", view.told);
    }

    private void insert(String content) throws Exception {
        TemplatePresenter presenter = new TemplatePresenter();
        // Set by hand because no screen attaches this presenter.
        presenter.mContext = app;
        presenter.setModelAndView(new TemplateModel(), view);
        Template template = new Template();
        template.setName("本地模板");
        template.setContent(content);
        presenter.insertTemplate(template, app);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The presenter answers asynchronously, so the test waits for its first report.
                return view.told != null;
            }
        });
    }

    /** Notes what the presenter told its screen. */
    private static class Recorder implements TemplateContract.View {
        String told;

        public void insertTemplateSuccess() { told = "inserted"; }
        public void danger(String msg) { told = "danger " + msg; }
        public void onFailed(String msg, boolean alert) { told = "failed " + msg; }
        public void onFailed(String msg) { told = "failed " + msg; }
        public void onReqFailed(String msg) { told = "failed " + msg; }
        public void onSuccess(String msg) { }
        public void onLoading(String msg) { }
        public void templateScanSuccess(List<Template> templates, boolean refresh) { }
        public void deleteTemplateSuccess(String message) { }
    }
}
