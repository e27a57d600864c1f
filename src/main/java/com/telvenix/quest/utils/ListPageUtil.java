/*
 * Splits a list into fixed-size pages numbered from 1, returning each page as its own copy.
 */
package com.telvenix.quest.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表分页，页码从 1 开始
 */
public class ListPageUtil<T> {
    private final List<T> list;
    private final int pageSize;

    public ListPageUtil(List<T> list, int pageSize) {
        this.list = list == null ? new ArrayList<>() : list;
        // A page size below 1 is raised to 1, so the divisions below never divide by zero.
        this.pageSize = Math.max(1, pageSize);
    }

    public int getPageCount() {
        // Ceiling division: 25 items at size 10 give (25 + 9) / 10 = 3 pages; an empty list gives
        // 0.
        return (list.size() + pageSize - 1) / pageSize;
    }

    /**
     * 第 pageNum 页（1 起）的数据副本，页码越界返回空列表
     */
    public List<T> getPagedList(int pageNum) {
        int from = (pageNum - 1) * pageSize;
        // Page 3 of 25 items at size 10 starts at index 20 and holds 5 items; page 4 starts at 30
        // and returns an empty list.
        if (pageNum < 1 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(from + pageSize, list.size())));
    }
}
