/*
 * Response wrapper carrying one Template in sysManagerConfigTemplate, exposed through a getter and
 * setter; the field stays null until set.
 */
package com.priridex.pspiletools.bean.template.response;

import com.priridex.pspiletools.bean.template.Template;

/**
 * 模板详情 res
 */

public class TemplateDetailRes {

    Template sysManagerConfigTemplate;

    public Template getSysManagerConfigTemplate() {
        return sysManagerConfigTemplate;
    }

    public void setSysManagerConfigTemplate(Template sysManagerConfigTemplate) {
        this.sysManagerConfigTemplate = sysManagerConfigTemplate;
    }
}
