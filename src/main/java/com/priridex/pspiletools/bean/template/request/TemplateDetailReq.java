/*
 * Holds the single template id string sent in a template-detail request; the no-argument
 * constructor leaves it null until set.
 */
package com.priridex.pspiletools.bean.template.request;

/**
 * 模板详情 req
 */

public class TemplateDetailReq {

    String templateId;

    public TemplateDetailReq(String templateId) {
        this.templateId = templateId;
    }

    public TemplateDetailReq() {
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
