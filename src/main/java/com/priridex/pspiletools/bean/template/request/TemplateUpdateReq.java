/*
 * Holds a template update for the server; wrapped in a BaseRequest, Gson writes its name, content
 * and templateId fields as the keys of the JSON body.
 */
package com.priridex.pspiletools.bean.template.request;

/**
 * 更新模板 req: the new name and content of the template templateId.
 */
public class TemplateUpdateReq {

    private String name;

    private String content;

    private String templateId;

    /**
     * All three arguments are Strings, so swapping their order still compiles and sends the wrong
     * values.
     */
    public TemplateUpdateReq(String name, String content, String templateId) {
        this.name = name;
        this.content = content;
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
