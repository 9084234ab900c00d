package com.priridex.pspiletools.db.dao;

import com.priridex.pspiletools.bean.template.Template;

/**
 * Templates kept on the device.
 */
public interface TemplateDao {

    /**
     * Stores the template and gives its row id (from 1; 0 when it could not be stored).
     */
    long insert(Template template);

    /**
     * The stored content (the JSON of the node values) of the row id, or null when there is no
     * such row.
     */
    String findContentById(long id);

}
