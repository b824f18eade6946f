/*
 * Holds one help document entry: its title, a date string and the document's address.
 */
package com.cybelor.dealer.entity;

public class HelpDoc {
    public String mTitle;
    public String mDate;
    public String mDocUrl;
}
