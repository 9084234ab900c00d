/*
 * Response wrapper holding a list of Template objects; the getter returns the stored list itself
 * and the setter keeps the given reference without copying.
 */
package com.priridex.pspiletools.bean.template.response;

import com.priridex.pspiletools.bean.template.Template;

import java.util.List;

/**
 * 模板列表 res
 */

public class TemplateListRes {

    List<Template> sysManagerConfigTemplates;

    public List<Template> getSysManagerConfigTemplates() {
        return sysManagerConfigTemplates;
    }

    public void setSysManagerConfigTemplates(List<Template> sysManagerConfigTemplates) {
        this.sysManagerConfigTemplates = sysManagerConfigTemplates;
    }
}
