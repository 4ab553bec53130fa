/*
 * Hosts a horizontal row of discount tags above a ViewPager that holds one DiscountDataFragment
 * per tag. onActivityCreated measures the screen and binds the views, and initData then reads the
 * user's tags from DiscountDataDao, builds one TextView per tag in mLayoutTag and one pager page
 * per tag. Tapping a tag selects it and moves the pager, while swiping the pager calls selectTab,
 * which highlights the matching tag and scrolls it toward the middle. columnSelectIndex is the
 * state these paths share, and the more-tag button toggles the edit panel and rebuilds the tags
 * and pages when it reports true.
 */
package com.kc.ihaigo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.discount.DiscountViewPagerAdapter;
import com.kc.ihaigo.dao.DiscountDataDao;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.model.discount.DiscountTag;
import com.kc.ihaigo.lib.model.discount.DiscountTags;
import com.kc.ihaigo.ui.layout.DiscountEditTag;
import com.kc.ihaigo.ui.screens.discount.DiscountTagColumnHorizontalScrollView;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MyTitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DiscountFragment extends Fragment {
	private Activity mContext;//上下文
	private View v;//view
	private MyTitleLayout titleLayout;//顶部
	public ImageView shade_left;  
	public ImageView shade_right; 
	private int mScreenWidth = 0;  
    private int mItemWidth = 0; 
	private LinearLayout mLayoutTag;  //标签
	private LinearLayout mLayoutMoreTag;//更多标签
	private DiscountEditTag mLayoutEditTag;//编辑标签
    private DiscountTagColumnHorizontalScrollView mColumnHorizontalScrollView; 
    private ImageView mImageViewMoreTag;//更多标签按钮
    private RelativeLayout mLayoutTagView;//控制显示
	private List<DiscountTag> userChannelList = new ArrayList<DiscountTag>();
	private ViewPager viewPager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	       return inflater.inflate(R.layout.fragment_discount, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		v = getView();
		mScreenWidth = UIUtils.getWidth(mContext);
        // A fifth of the screen width, using integer division: 1080 px gives 216.
        mItemWidth = mScreenWidth / 5;
		// initView must run first because initData fills and configures the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		titleLayout = (MyTitleLayout) v.findViewById(R.id.fragment_discount_title);
		titleLayout.setTitleText(R.string.discount_title);
		mColumnHorizontalScrollView = (DiscountTagColumnHorizontalScrollView) v.findViewById(R.id.fragment_discount_tag);
		/** 标签 */
		mLayoutTag = (LinearLayout) v.findViewById(R.id.fragment_discount_tag_layout);
		/** 更多标签 */
		mLayoutMoreTag = (LinearLayout) v.findViewById(R.id.fragment_discount_more_tag_view);
		/** 标签RELATIVE */
		mLayoutTagView = (RelativeLayout) v.findViewById(R.id.fragment_discount_tag_view);
		/** 导航左 */
		shade_left = (ImageView) v.findViewById(R.id.fragment_discount_tag_shade_left);
		/** 导航右 */
		shade_right = (ImageView) v.findViewById(R.id.fragment_discount_tag_shade_right);
		/** 更多标签按钮 */
		mImageViewMoreTag = (ImageView) v.findViewById(R.id.fragment_discount_more_tag);
		/** 更多编辑标签 */
		mLayoutEditTag = (DiscountEditTag) v.findViewById(R.id.fragment_discount_edit_tag_view);
		/** 分类页面 */
		viewPager = (ViewPager) v.findViewById(R.id.myviewpager);
		viewPager.setOnPageChangeListener(listener);
		mImageViewMoreTag.setOnClickListener(new Click());
	}
	private void initData(){
		initTopTags();
		initFragment();
	}
	//初始化分类页面
	private void initFragment(){
		// Cleared so that a rebuild from the more-tag button replaces the pages instead of
		// appending to them.
		fragments.clear();
		int count = userChannelList.size();
		for(int i=0;i<count;i++){
			 Bundle data = new Bundle();
			 // Each page receives its tag's name and id; DiscountDataFragment reads "tag" to
			 // choose what to load.
			 data.putString("tag", userChannelList.get(i).getTag());
			 data.putString("id", userChannelList.get(i).getId());
			 DiscountDataFragment newFragment = new DiscountDataFragment();
			 newFragment.setArguments(data);
			 fragments.add(newFragment);
		}
		DiscountViewPagerAdapter mAdapetr = new DiscountViewPagerAdapter(getFragmentManager(), fragments);
		viewPager.setAdapter(mAdapetr);
		// Reopens the last selected column, so a rebuild stays on the same index.
		viewPager.setCurrentItem(columnSelectIndex);
	}
	/** 初始化标签 */
    private void initTopTags() {
    	DiscountDataDao dao = new DiscountDataDao();
    	try {
			DiscountTags discountTags = dao.getDiscountTag();
			// If the dao throws, the exception is swallowed and userChannelList keeps its previous
			// contents, an empty list on first run, so no tags or pages are built.
			userChannelList = discountTags.getCommon();
		} catch (Exception e) {
		}
    	initTabColumn();
    }
    /** 填充标签 */
    private void initTabColumn() {
		// Existing tag views are removed first so that repeated calls do not duplicate the row.
		mLayoutTag.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(mContext, mScreenWidth, mLayoutTag, shade_left, shade_right, mLayoutMoreTag, mLayoutTagView);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each tag gets side margins of one twenty-fifth of the screen width: 1080 px gives 43
			// px per side.
			params.leftMargin = mScreenWidth/25;
			params.rightMargin = mScreenWidth/25;
			TextView columnTextView = new TextView(mContext);
			columnTextView.setTextAppearance(mContext, R.style.discount_tag_text);
			columnTextView.setGravity(Gravity.CENTER);
			// The view id is the tag's index, which the click handler later stores as
			// columnSelectIndex.
			columnTextView.setId(i);
			columnTextView.setTextColor(getResources().getColorStateList(R.color.discount_tag_text_color));
			columnTextView.setText(userChannelList.get(i).getTag());
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						// Here i is the child position, so the pager jumps to the page whose index
						// matches the tapped tag; every other tag is deselected.
						for(int i=0;i< mLayoutTag.getChildCount();i++){   
							View tagView = mLayoutTag.getChildAt(i);   
							if (tagView != v)
								tagView.setSelected(false);
							else{
								tagView.setSelected(true);
								viewPager.setCurrentItem(i);
							}     
						}  
					columnSelectIndex = v.getId();
				}
			});
			// Inserted at position i so that the child order matches both userChannelList and the
			// fragments list.
			mLayoutTag.addView(columnTextView, i ,params);
		}
	}
    private class Click implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.fragment_discount_more_tag:
					// When showOrHide returns true, the tags and pages are rebuilt from the dao
					// and the button gets the "show" image; otherwise only the image changes to
					// "hide".
					boolean flag = mLayoutEditTag.showOrHide(mContext);
					if(flag){
						initData();
						mImageViewMoreTag.setBackgroundResource(R.drawable.discount_more_tag_show);	
					}
					else mImageViewMoreTag.setBackgroundResource(R.drawable.discount_more_tag_hide);	
					Logger.i("show more tag "+flag);
					break;
				default:
					break;
			}
		}
	}
   
    /** 当前栏目的索引 */
	private int columnSelectIndex = 0;
    /** 请求CODE */
    public final int HTTP_REQUEST_SUCCESS = -1;
    /** 请求CODE */
    public final int HTTP_REQUEST_ERROR = 0;
    
    /** 选中标签并滚动到中间 */
    private void selectTab(int tab_postion) {
    	columnSelectIndex = tab_postion;
        for (int i = 0; i < mLayoutTag.getChildCount();  i++) {
        	// Every iteration reads the same child at tab_postion, so each pass scrolls to the
        	// same target, one that centres the tag: left 500, width 200 and screen 1080 give 500
        	// + 100 - 540 = 60.
        	View checkView = mLayoutTag.getChildAt(tab_postion);
        	int width = checkView.getMeasuredWidth();
        	int left = checkView.getLeft();
        	int scrollX = left + width / 2 - mScreenWidth / 2;
        	mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
    	
        // Exactly one tag, the one at tab_postion, ends up selected, which keeps the row in step
        // with the swiped page.
        for (int j = 0; j < mLayoutTag.getChildCount(); j++) {
			View checkView = mLayoutTag.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
    }
    
    /** ViewPager切换监听方法 */
 	public ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
 		// ViewPager切换后调用的方法
 		public void onPageSelected(int position) {
 				// onPageSelected fires after the pager has already settled on position, and
 				// selectTab then updates the tag row to match.
 				viewPager.setCurrentItem(position);
 				selectTab(position);
 		}
 		// ViewPager滑动时调用的方法
 		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
 		}
 		// ViewPager滑动状态改变时调用的方法
 		public void onPageScrollStateChanged(int arg0) {
 		}
 	};
 	
 	@Override
 	public void onResume() {
 		super.onResume();
 		// Reports the discount home screen to Umeng analytics; onPause ends the same page name.
 		MobclickAgent.onPageStart("折扣首页");
 	}
 	
 	@Override
 	public void onPause() {
 		super.onPause();
 		MobclickAgent.onPageEnd("折扣首页");
 	}
}
