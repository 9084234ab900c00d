package com.priridex.pspiletools.bean.template.response;

/**
 * 保存模板失败 res: sent with code -100 when the name is taken; templateId is the template that
 * already has that name.
 */
public class TemplateFailedRes {

    /**
     * This is the id of the existing template that holds the name, not the one being saved.
     */
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
