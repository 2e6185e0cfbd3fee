/*
 * Carries paging input for a list query: a page number, a page size and a search keyword.
 */
package com.drateno.chat.model;

public class PageRequest {

    /**
     * A fresh request asks for page 0 with a page size of 0.
     */
    private int page =0;

    private int pageSize =0;

    /**
     * Starts empty; setKeyword can replace it with null.
     */
    private String keyword ="";

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getKeyword() {
        return keyword;
    }
}
