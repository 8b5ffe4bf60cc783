/*
 * Stand-in for pdfium's document meta data (named "b_2" in package a as the callers use it): the
 * entries of the document information dictionary.
 */
package com.shockwave.pdfium.a;

public class b_2 {

    private final String title;
    private final String author;
    private final String subject;
    private final String keywords;
    private final String creator;
    private final String producer;
    private final String creationDate;
    private final String modDate;

    public b_2(String title, String author, String subject, String keywords, String creator,
               String producer, String creationDate, String modDate) {
        this.title = title;
        this.author = author;
        this.subject = subject;
        this.keywords = keywords;
        this.creator = creator;
        this.producer = producer;
        this.creationDate = creationDate;
        this.modDate = modDate;
    }

    public String a() {
        return author;
    }

    public String b() {
        return creationDate;
    }

    public String c() {
        return creator;
    }

    public String d() {
        return keywords;
    }

    public String e() {
        return modDate;
    }

    public String f() {
        return producer;
    }

    public String g() {
        return subject;
    }

    public String h() {
        return title;
    }
}
