package de.melvono.huawei_telnet2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A clickable text button inflated from XML; the layouts give it its background and text.
 */
public class RippleView extends TextView {

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
