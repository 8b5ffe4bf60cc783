/*
 * Holds one request header name and value for the request methods.
 */
package net.jalvovia.request;

public class HttpHeader {
    public String headerName;
    public String headerValue;
    public HttpHeader(String headerName, String headerValue){
        this.headerName = headerName;
        this.headerValue = headerValue;
    }
}
