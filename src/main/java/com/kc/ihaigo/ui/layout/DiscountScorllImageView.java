/*
 * Builds a paged image carousel: a ViewPager with one DiscountImageView per DiscountImageData,
 * plus a row of dot indicators. initView inflates the frame, creates the pages and the same number
 * of dots, selects the first dot when there is one, and attaches the adapter and listener. When
 * the user swipes, the listener passes the new page index to changeTags, which leaves exactly that
 * one dot selected.
 */
package com.kc.ihaigo.ui.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.discount.DiscountImageViewPagerAdapter;
import com.kc.ihaigo.lib.model.discount.DiscountImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠滚动的类
 *
 */
public class DiscountScorllImageView extends LinearLayout{
	
	private RelativeLayout mLayout=null;
	private ViewPager mViewPager=null;
	// Empty unless the list constructor hands one in: the XML and context-only views show no pages.
	private List<DiscountImageData> imageDatas=new ArrayList<DiscountImageData>();
	private Context context=null;
	private List<View> views=new ArrayList<View>();
	private LinearLayout mLayoutTag=null;
	private int count;
	private int currentPage=0;
	
	public DiscountScorllImageView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	public DiscountScorllImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public DiscountScorllImageView(Context context,List<DiscountImageData> imageDatas) {
		super(context);
		// Assigned before initView, which sizes the pages and dots from this list.
		this.imageDatas=imageDatas;
		this.context=context;
		initView();
	}


	
	private void initView(){
		// Inflated against this view without attaching, so the XML layout parameters are kept; the
		// next line attaches it.
		mLayout=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.screen_discount_image_view, this, false);
		//将布局添加到此控件中
		addView(mLayout);
		// Only the list constructor fills imageDatas; dot 0 is selected below when there is one.
		count=imageDatas.size();
		//找ViewPager
		mViewPager=(ViewPager)mLayout.findViewById(R.id.screen_image_view_viewpager);
		//找指示器布局
		mLayoutTag=(LinearLayout)mLayout.findViewById(R.id.screen_discount_image_view_tag);
		//数据处理
		for (DiscountImageData data : imageDatas) {
			DiscountImageView imageShow=new DiscountImageView(context,data);
			views.add(imageShow);
		}
		
		//导航小点
		for (int i = 0; i < count; i++) {
			ImageView view=new ImageView(context);
			// The selector drawable shows the dot's selected state, which changeTags toggles.
			view.setBackgroundResource(R.drawable.dot_red_selector);
			mLayoutTag.addView(view);
		}
		//第一个为true,
		if(count>0)
			mLayoutTag.getChildAt(0).setSelected(true);
		
		//设置适配器
		DiscountImageViewPagerAdapter pagerAdapter=new DiscountImageViewPagerAdapter(views);
		mViewPager.setAdapter(pagerAdapter);
		//设置初始页
		mViewPager.setCurrentItem(0);
		//设置滚动监听
		mViewPager.setOnPageChangeListener(listener);
	}
	
	/**
	 * 滚动图片指示器改变内部方法
	 * @param position
	 */
	private void changeTags(int position){
		// Loops over all dots. For example, with count 3 and position 1, dot 1 is selected and
		// dots 0 and 2 are cleared.
		for (int i = 0; i < count; i++) {
			if(i==position){//把原点点亮
				mLayoutTag.getChildAt(i).setSelected(true);
			}else{
				mLayoutTag.getChildAt(i).setSelected(false);
			}
		}
	}
	
	/***
	 * 图片滚动监听器（核心）
	 */
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		// / ViewPager切换事件
		@Override
		public void onPageSelected(int position) {
			changeTags(position);
		}
		// ViewPager正在滚动
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		// ViewPager滚动状态
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

}
