/*
 * Stand-in for pdfium's bookmark (outline entry; named "a_2" in package a as the callers use it):
 * its title, page index and children.
 */
package com.shockwave.pdfium.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private final String title;
    private final long pageIdx;
    private final List<a_2> children = new ArrayList<>();

    public a_2(String title, long pageIdx) {
        this.title = title;
        this.pageIdx = pageIdx;
    }

    /** The child entries. */
    public List<a_2> a() {
        return children;
    }

    /** The index of the page the entry points to. */
    public long b() {
        return pageIdx;
    }

    /** The title. */
    public String c() {
        return title;
    }

    /** Whether the entry has children. */
    public boolean d() {
        return !children.isEmpty();
    }
}
