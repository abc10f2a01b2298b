/*
 * Shows a centered dialog that wraps an inflated contact-us layout in a RelativeLayout, with a
 * close icon at the layout's top-right corner. The constructor styles the window. onCreate
 * inflates the layout, creates the cross image, positions both views and then sets the content.
 * Clicking the cross dismisses the dialog, and showDialog constructs and shows a new instance.
 */
package com.atlassian.jconnect.droid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.misarel.promotion.utils.ResourceUtil;

public class ContactUsDialog extends Dialog {
	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;
	private Context mContext;
	private ImageView mCrossImage;

	public ContactUsDialog(Context context) {
		super(context);
		// Touches outside the dialog do not cancel it, so the cross image is the dialog's own way
		// to close.
		setCanceledOnTouchOutside(false);
		mContext = context;
		Window window = getWindow();
		// The transparent window background keeps the default dialog frame from showing behind the
		// half-transparent panel and the cross.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setWindowAnimations(ResourceUtil.getStyleId(mContext, "dialogWindowAnim"));
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.alpha = 1.0f;
		window.setAttributes(wl);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		relativeLayout = new RelativeLayout(getContext());
		linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getLayoutId(getContext(), "jconnect_droid_contact_us"), null);
		// 0x80000000 is black at about half alpha (0x80 of 0xFF).
		linearLayout.setBackgroundColor(0x80000000);
		// The cross image must exist before initViewPositon, which reads its drawable width, and
		// both views must be added before setContentView.
		createCrossImage();
		initViewPositon();
		setContentView(relativeLayout);

		Button btn1 = (Button) linearLayout.findViewById(ResourceUtil.getId(getContext(), "jconnect_droid_contactus_send"));
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		Button btn2 = (Button) linearLayout.findViewById(ResourceUtil.getId(getContext(), "jconnect_droid_contactus_inbox"));
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	private void createCrossImage() {
		mCrossImage = new ImageView(getContext());
		mCrossImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dismiss();
			}
		});

		Drawable crossDrawable = getContext().getResources().getDrawable(android.R.drawable.ic_delete);
		mCrossImage.setImageDrawable(crossDrawable);
	}

	public void initViewPositon() {
		{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			int crossWidth = mCrossImage.getDrawable().getIntrinsicWidth();
			// For a 48 px icon, nleft is 24+48 = 72 and ntop is 24, which leaves room for the
			// cross to straddle the panel's top-right corner.
			int nleft = crossWidth / 2 + crossWidth;
			int ntop = crossWidth / 2;
			layoutParams.setMargins(nleft, ntop, nleft, 0);
			linearLayout.setLayoutParams(layoutParams);
			relativeLayout.addView(linearLayout);
		}
		{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			int crossWidth = mCrossImage.getDrawable().getIntrinsicWidth();
			// A right margin of one cross width centers the icon on the panel's right edge: 48 to
			// 96 from the parent edge, centered at 72 in the example.
			layoutParams.setMargins(0, 0, crossWidth, 0);
			mCrossImage.setLayoutParams(layoutParams);
			relativeLayout.addView(mCrossImage);
		}

	}

	public static void showDialog(final Context context) {
		final ContactUsDialog dialog = new ContactUsDialog(context);
		dialog.show();
	}

}
