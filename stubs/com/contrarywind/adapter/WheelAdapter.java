// Stand-in for com.contrarywind:wheelview (not served): a small working replacement with the members the
// app calls. The items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
