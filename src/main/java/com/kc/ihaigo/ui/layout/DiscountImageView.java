/*
 * Wraps one discount item, a title and an image loaded by Universal Image Loader, in a
 * LinearLayout. Every constructor ends in initView, which prepares the loader, inflates the item,
 * and fills it only when the data constructor supplied a DiscountImageData.
 */
package com.kc.ihaigo.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.lib.model.discount.DiscountImageData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DiscountImageView extends LinearLayout{

	private	ImageView         imageView      =null; 		//图片显示
	private	TextView          textView       =null;			//文字显示
	
	private Context           context        =null;
	private ImageLoader       imageLoader    =null;	
	private DisplayImageOptions options      =null;
	private DiscountImageData imageData;
	
	public DiscountImageView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	public DiscountImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	
	public DiscountImageView(Context context,DiscountImageData imageData) {
		super(context);
		this.context=context;
		// Must be set before initView, which reads it to fill the title and image.
		this.imageData=imageData;
		initView();
	}
	
	
	private void initView(){
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Images are cached both in memory and on disk, so a repeated URL can be served from the
		// cache.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		// Inflated with no parent, so the item's root layout parameters from XML are not applied;
		// addView gives it default LinearLayout parameters.
		View view=LayoutInflater.from(context).inflate(R.layout.screen_discount_view_item, null);
		textView=(TextView)view.findViewById(R.id.screen_discount_view_title);
		imageView=(ImageView)view.findViewById(R.id.screen_discount_view_image);
		// The XML and context-only views have no imageData: they show the empty item.
		if(imageData!=null){
			textView.setText(imageData.getTitle());
			imageLoader.displayImage(imageData.getUrl(), imageView,options);
		}
		addView(view);
	}

}
