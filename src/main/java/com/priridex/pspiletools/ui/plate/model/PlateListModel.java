package com.priridex.pspiletools.ui.plate.model;

import android.content.Context;

import com.priridex.pspiletools.db.dao.TemplateDao;
import com.priridex.pspiletools.db.dao.impl.TemplateDaoImpl;
import com.priridex.pspiletools.ui.plate.contract.PlateListContract;

import io.reactivex.Observable;

/**
 * Resolves a template's JSON config through TemplateDao.
 */
public class PlateListModel implements PlateListContract.Model {

    private TemplateDao templateDao;

    @Override
    public Observable<String> findJsonConfigById(Context context, int templateId) {
        // The DAO is created lazily on first use from the given context and then reused.
        if (templateDao == null) {
            templateDao = new TemplateDaoImpl(context);
        }

        // Callers get null, not an Observable, so subscribing to the result directly throws.
        return null;
    }
}
