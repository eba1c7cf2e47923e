/*
 * Callback contract: getValue hands the chosen item to the listener as a plain Object.
 */
package com.pritatra.paiker.ui.main.interfaces;

public interface CascadingMenuViewOnSelectListener
{
    public void getValue(Object item);
}
