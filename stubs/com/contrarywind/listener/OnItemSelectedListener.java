// Stand-in for com.contrarywind:wheelview (not served): a small working replacement with the members the
// app calls. Told which item the wheel stopped on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
