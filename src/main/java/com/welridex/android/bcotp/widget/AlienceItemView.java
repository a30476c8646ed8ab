/*
 * A compound row view that inflates item_alience_view into itself and holds a banner image and a
 * name label. When the view is built from XML, the AlienceItemView styleable supplies the banner
 * drawable at index 0 and the name text at index 1.
 */
package com.welridex.android.bcotp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.android.bcotp.R;

public class AlienceItemView extends LinearLayout {

	private ImageView mBanner;
	private TextView mName;

	public AlienceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setPrivateView returns true on every path, so the attributes are always applied after
		// inflation, once mBanner and mName exist.
		if (setPrivateView(context)) {
			setAttr(context, attrs);
		}
	}

	public AlienceItemView(Context context) {
		super(context);
		setPrivateView(context);
	}

	private boolean setPrivateView(Context context) {
		LayoutInflater inflate = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.item_alience_view, this, true);

		mBanner = (ImageView) findViewById(R.id.banner);
		mName = (TextView) findViewById(R.id.name);
		return true;
	}

	private void setAttr(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlienceItemView);
		mBanner.setImageDrawable(a.getDrawable(0));
		mName.setText(a.getString(1));
		a.recycle();
	}
}
