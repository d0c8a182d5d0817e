/*
 * An ArrayList that also holds the paging numbers of the page it contains. setPagination stores
 * the page number, page size and total item count, and derives the page count from them.
 * hasNextPage compares that page count with the page number.
 */
package com.Ixteto.maxi.scope.store.db;

import java.util.ArrayList;

/**
 * One page of query results with the paging numbers.
 */
public class PaginationList<T> extends ArrayList<T> {

    private int pageNo;
    private int pageItemCount;
    private int totalItemCount;
    private int totalPageCount;

    public PaginationList() {
    }

    public PaginationList(int pageNo, int pageItemCount, int totalItemCount) {
        setPagination(pageNo, pageItemCount, totalItemCount);
    }

    public PaginationList<T> setPagination(int pageNo, int pageItemCount, int totalItemCount) {
        this.pageNo = pageNo;
        this.pageItemCount = pageItemCount;
        this.totalItemCount = totalItemCount;
        // Ceiling division without floating point: 25 items at 10 a page gives 24 / 10 + 1 = 3
        // pages. 0 items gives 0 without dividing.
        this.totalPageCount = totalItemCount == 0 ? 0 : (totalItemCount - 1) / pageItemCount + 1;
        return this;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageItemCount() {
        return pageItemCount;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * With page numbers counted from 1, page 3 of 3 gives false and page 2 of 3 gives true.
     */
    public boolean hasNextPage() {
        return pageNo < totalPageCount;
    }
}
