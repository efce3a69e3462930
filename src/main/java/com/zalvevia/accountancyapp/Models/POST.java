/*
 * Gson target for one post inside a chapter: title, price and type as strings, bought_status as an
 * int, and the URL and file name of its content.
 */
package com.zalvevia.accountancyapp.Models;

/**
 * type "0" is a PDF, any other a video.
 */
public class POST {
    String title;
    String price;
    String type;
    int bought_status;
    String URL;
    String fileName;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public int getBought_status() {
        return bought_status;
    }

    public String getURL() {
        return URL;
    }

    public String getFileName() {
        return fileName;
    }
}
