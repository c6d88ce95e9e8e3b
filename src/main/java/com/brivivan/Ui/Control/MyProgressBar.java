/*
 * A ProgressBar that only passes its context and XML attributes to the parent.
 */
package com.brivivan.Ui.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
