/* Stand-in for the ItemCounterView library (com.shalan.mohamed.itemcounterview): only the members this app calls. */
package com.shalan.mohamed.itemcounterview;

/** Told the new count, as a string, after each click on an IncDecView button. */
public interface CounterListener {

    void onIncClick(String value);

    void onDecClick(String value);
}
