package de.melvono.huawei_telnet2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A clickable RelativeLayout inflated from XML; it wraps the back area of the custom action bar.
 */
public class RippleViewReLayout extends RelativeLayout {

	public RippleViewReLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
