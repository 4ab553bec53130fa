/*
 * Placeholder view that inflates an empty-state layout into itself and lets callers change its
 * message text.
 */
package com.kc.ihaigo.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;

@SuppressLint("InflateParams")
public class NoDataLayout     extends RelativeLayout
{
    private TextView text;

    public NoDataLayout(Context context)
    {
        super(context);
        inflset(context);
    }
    
    public NoDataLayout(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        inflset(context);
    }
    
    public NoDataLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflset(context);
    }

    private void inflset(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout and returns this view itself, so the cast holds
        // and findViewById searches the new children.
        RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.layout_no_data,this);
        text = (TextView)view.findViewById(R.id.layout_no_data_text);
    }
    
    public void setCenterText(String str)
    {
        // Relies on the text view that every constructor has already found through inflset.
        text.setText(str);
    }
}
