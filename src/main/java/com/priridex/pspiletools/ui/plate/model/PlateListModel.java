/*
 * Reads a template's stored JSON content from the local database by id and emits it once to each
 * subscriber.
 */
package com.priridex.pspiletools.ui.plate.model;

import android.content.Context;

import com.priridex.pspiletools.db.dao.TemplateDao;
import com.priridex.pspiletools.db.dao.impl.TemplateDaoImpl;
import com.priridex.pspiletools.ui.plate.contract.PlateListContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class PlateListModel implements PlateListContract.Model {

    /**
     * Created lazily on the first findJsonConfigById call with that call's context, then reused
     * for later calls.
     */
    private TemplateDao templateDao;

    @Override
    public Observable<String> findJsonConfigById(Context context, int templateId) {
        if (templateDao == null) {
            templateDao = new TemplateDaoImpl(context);
        }

        // The stored content is read when subscribed; a missing row gives an empty string.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The query runs on whichever thread subscribes, because no scheduler is applied
                // here.
                String content = templateDao.findContentById(templateId);
                e.onNext(content == null ? "" : content);
                e.onComplete();
            }
        });
    }
}
