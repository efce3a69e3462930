/*
 * A chapter inside a section: its title, the chapter_pdf value and the posts listed under it, all
 * filled by Gson.
 */
package com.zalvevia.accountancyapp.Models;

import java.util.List;

public class Chapter {
    String chapter_title;
    String chapter_pdf;
    List<POST> postList;

    public String getChapter_title() {
        return chapter_title;
    }

    public String getChapter_pdf() {
        return chapter_pdf;
    }

    public List<POST> getPostList() {
        return postList;
    }
}
