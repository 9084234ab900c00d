/*
 * Has no fields or methods beyond the implicit default constructor.
 */
package com.priridex.pspiletools.bean.site.request;

public class SiteListReq {
    // 空请求
}
