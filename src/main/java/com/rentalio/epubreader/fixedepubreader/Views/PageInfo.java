/*
 * Mutable holder for one page's content string, which stays null until setContent is called.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

public class PageInfo {

    private String content;

    public PageInfo(){

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
