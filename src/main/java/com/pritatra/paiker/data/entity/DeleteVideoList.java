/*
 * Process-wide singleton holding a list of strings and a selection flag, so every caller of
 * getInstance reads and changes the same state.
 */
package com.pritatra.paiker.data.entity;

import java.util.ArrayList;
import java.util.List;

public class DeleteVideoList
{

    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built instance
     * to other threads.
     */
    private static volatile DeleteVideoList instance = null;
    private List<String> list = new ArrayList<>();
    private boolean isSelect = false;

    private DeleteVideoList()
    {
    }

    public static DeleteVideoList getInstance()
    {
        if (instance == null)
        {
            synchronized (DeleteVideoList.class)
            {
                if (instance == null)
                {
                    instance = new DeleteVideoList();
                }
            }
        }
        return instance;
    }

    public List<String> getList()
    {
        return list;
    }

    public void setList(List<String> list)
    {

        this.list = list;
    }

    /**
     * Empties the held list in place, so a list reference taken earlier from getList is emptied
     * too.
     */
    public void cleanList(List<String> list)
    {

        this.list.clear();
    }

    public boolean isSelect()
    {
        return isSelect;
    }

    public void setSelect(boolean select)
    {
        isSelect = select;
    }
}
