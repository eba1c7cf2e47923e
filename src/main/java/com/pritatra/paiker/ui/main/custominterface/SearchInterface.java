/*
 * Contract for reading and writing a search tab's keyword.
 */
package com.pritatra.paiker.ui.main.custominterface;

/**
 * Description:Search 传递值
 */

public interface SearchInterface {
    CharSequence getKeyWord();

    void setKeyWord(String keyWord);
}
