/*
 * A view pager that lets a map view inside it keep horizontal drags.
 */
package com.torritro.f.ch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaiduViewPager extends LazyViewPager {
	public BaiduViewPager(Context context) {
		super(context);
	}

	public BaiduViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {  
		// Returning true reports that the child can scroll. The pager then leaves the drag to the
		// map instead of turning the page.
		if (v.getClass().getName().equals("com.baidu.mapapi.map.MapView")) {
			return true;
		}
		
		return super.canScroll(v, checkV, dx, x, y);  
	}
}
