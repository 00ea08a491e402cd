/*
 * Shows a full-screen, swipeable sequence of four guide images and then leads to LoginActivity.
 * onCreate marks the guide as seen in the "newGuide" preferences, initView builds one inflated
 * page per entry in imgResources for the ViewPager, and GuidePageChangeListener reveals the hidden
 * start button only on the last page. Both the per-page "Skip" text and that button start
 * LoginActivity and finish this activity.
 */
package com.torritro.f.ch.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.activity.adapter.AdViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity implements View.OnClickListener {

    private ViewPager guideViewPager;
    private LayoutInflater mInflater;
    private List<View> views;

    private TextView mBtnTiyan;
	private int[] imgResources = {R.mipmap.guide_1,R.mipmap.guide_2,R.mipmap.guide_3,R.mipmap.guide_4};
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Translucent status and navigation bars are requested only on API 19 and above;
		// full-screen applies on every version.
		if(Build.VERSION.SDK_INT>=19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_page);

        SharedPreferences sharedPreferences = getSharedPreferences("newGuide", MODE_PRIVATE);
        // 将登录标志位设置为false，下次登录时不在显示首次登录界面
        Editor editor = sharedPreferences.edit();
        // Written as soon as the guide opens, so leaving it by any route still counts the guide as
        // shown.
        editor.putBoolean("newGuide", false).commit();

        mBtnTiyan = (TextView) findViewById(R.id.btn_tiyan);
        // Hidden until the page listener selects the last page.
        mBtnTiyan.setVisibility(View.GONE);
        mBtnTiyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	startActivity(new Intent(GuidePageActivity.this,LoginActivity.class));
                finish();
            }
        });
        initView();
    }
	
	private void initView() {
        mInflater = LayoutInflater.from(this);
        views = new ArrayList<>();
        guideViewPager = (ViewPager)findViewById(R.id.guideViewPager);
        for (int i=0;i<imgResources.length;i++){
        	View headerView = mInflater.inflate(R.layout.guide_item_img,null);
            ImageView headerImage = (ImageView)headerView.findViewById(R.id.guide_img);
            TextView jump = (TextView)headerView.findViewById(R.id.jump);
            headerImage.setBackgroundResource(imgResources[i]);
            jump.setText("Skip");
            // Image clicks also reach onClick, but only the jump id is acted on there, so tapping
            // an image does nothing.
            headerImage.setOnClickListener(this);
            jump.setOnClickListener(this);
            views.add(headerView);
        }

        AdViewPagerAdapter adViewPagerAdapter = new AdViewPagerAdapter(views);
        guideViewPager.setAdapter(adViewPagerAdapter);
        guideViewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jump){
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		private GuidePageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
            // The last index is imgResources.length - 1, i.e. 3 for four images; selecting any
            // other page hides the button again.
            if (position == imgResources.length - 1){
				mBtnTiyan.setVisibility(View.VISIBLE);
            } else {
				mBtnTiyan.setVisibility(View.GONE);
            }

		}

	}
}
