/*
 * Stand-in for the PDF viewer's load-complete listener (named "c_2" in package h as the callers use
 * it): told the page count once the document is loaded.
 */
package com.github.barteksc.pdfviewer.h;

public interface c_2 {
    void a(int pageCount);
}
