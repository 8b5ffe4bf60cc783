/*
 * Stand-in for the PDF viewer's page-change listener (named "d" in package h as the callers use it):
 * told the new current page (0-based) and the page count.
 */
package com.github.barteksc.pdfviewer.h;

public interface d {
    void a(int page, int pageCount);
}
