// Stand-in for the Facebook SDK's LikeView: the SDK can't load here, and likes are Facebook's service. It shows a "Like" button
// and, but in the BUTTON style, the object it is given (STANDARD beside the button, BOX_COUNT a
// count above it), so that it lays out at a real size.
package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;

public class LikeView extends LinearLayout
{
	public enum Style
	{
		STANDARD, BUTTON, BOX_COUNT
	}

	public enum ObjectType
	{
		UNKNOWN, OPEN_GRAPH, PAGE, DEFAULT
	}

	public interface OnErrorListener
	{
		void onError(FacebookException error);
	}

	private final TextView button;
	private final TextView social;
	private Style style = Style.STANDARD;
	private String objectId = "";
	private ObjectType objectType = ObjectType.DEFAULT;
	private OnErrorListener onErrorListener;

	public LikeView(Context context)
	{
		super(context);
		button = new TextView(context);
		button.setText("Like");
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(0xFF3B5998);
		button.setPadding(8, 4, 8, 4);
		social = new TextView(context);
		social.setPadding(8, 4, 8, 4);
		show();
	}

	public void setLikeViewStyle(Style style)
	{
		this.style = style;
		show();
	}

	public void setObjectIdAndType(String objectId, ObjectType objectType)
	{
		this.objectId = objectId == null ? "" : objectId;
		this.objectType = objectType;
		show();
		if (this.objectId.isEmpty() && onErrorListener != null)
			onErrorListener.onError(new FacebookException("Object id must not be empty"));
	}

	public void setForegroundColor(int color)
	{
		social.setTextColor(color);
	}

	public void setOnErrorListener(OnErrorListener listener)
	{
		onErrorListener = listener;
	}

	private void show()
	{
		setOrientation(style == Style.BOX_COUNT ? VERTICAL : HORIZONTAL);
		removeAllViews();
		if (style == Style.BOX_COUNT)
			addView(social);
		addView(button);
		if (style == Style.STANDARD)
			addView(social);
		// The count is fixed at 0; the SDK's box shows the object's real like count.
		social.setText(style == Style.BOX_COUNT ? "0" : objectType + " " + objectId);
		requestLayout();
	}
}
