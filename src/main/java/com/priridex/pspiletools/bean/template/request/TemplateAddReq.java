package com.priridex.pspiletools.bean.template.request;

/**
 * 新建模板 req: the template's name and its content (the JSON of its node values).
 */
public class TemplateAddReq {

    private String name;

    /**
     * Content is itself JSON but is sent as a string field, so Gson escapes it inside the body.
     */
    private String content;

    public TemplateAddReq(String name, String content) {
        this.name = name;
        this.content = content;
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
}
