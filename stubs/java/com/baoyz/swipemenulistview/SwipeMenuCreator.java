// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuCreator (not on Maven Central).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
