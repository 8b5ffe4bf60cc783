/*
 * Stand-in for the PDF viewer's page-scroll listener (named "g" in package h as the callers use it):
 * told the page scrolled to, the position offset (0..1 through the document) and the x offset.
 */
package com.github.barteksc.pdfviewer.h;

public interface g {
    void a(int page, float positionOffset, float xOffset);
}
