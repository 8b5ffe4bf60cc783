/*
 * Stand-in for the PDF viewer's error listener (named "b_2" in package h as the callers use it):
 * told when the document cannot be loaded.
 */
package com.github.barteksc.pdfviewer.h;

public interface b_2 {
    void onError(Throwable t);
}
