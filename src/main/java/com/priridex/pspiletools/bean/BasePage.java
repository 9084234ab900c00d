package com.priridex.pspiletools.bean;

/**
 * Paging of a list request: the page index (1 is the first page) and the page size.
 */
public class BasePage {

    /**
     * Pages count from 1, not 0.
     */
    public static final int FIRST_PAGE = 1;

    public static final int DEFAULT_PAGE_SIZE = 20;

    private int pageIndex;

    private int pageSize;

    /**
     * The first page with the default size.
     */
    public BasePage() {
        this(FIRST_PAGE, DEFAULT_PAGE_SIZE);
    }

    /**
     * Both values are kept as given and not checked, so 0 or a negative size is passed through.
     */
    public BasePage(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
