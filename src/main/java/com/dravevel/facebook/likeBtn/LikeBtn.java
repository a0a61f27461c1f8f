/*
 * Shows a Facebook LikeView over the current activity at a pixel offset and reports its state to
 * the AS3 context as status events whose payload starts with the button id and a pipe. The
 * constructor only stores settings; create wraps the view in a FrameLayout, adds it as extra
 * content placed by top and left margins, and, just before the first draw, shrinks the container
 * to the view's natural size and sends likeBtnAvailable. update, setPosition, setVisibility and
 * dispose all act on views built by create, so create must run first.
 */
package com.dravevel.facebook.likeBtn;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dravevel.facebook.MyExtension;
import com.facebook.FacebookException;
import com.facebook.share.widget.LikeView;

public class LikeBtn
{	
	private LikeView likeButton;
	private Activity _context;	
	private FrameLayout _frameLayout;
	private FrameLayout.LayoutParams _lp_like;
		
	/**
	 * Filled by measureRealSize and sent in the available and updated events.
	 */
	private int finalWidth, finalHeight;
	private int _x, _y, _style, _type;
	private String _url, _color;
	
	public int id;
	public Boolean visible;
	
	public LikeBtn(Activity $activity, int $x, int $y, int $style, String $url, int $type, String $color, int $id)
	{
		_context = $activity;
		_x = $x;
		_y = $y;
		_style = $style;
		_url = $url;
		_type = $type;
		_color = $color;
		id = $id;
	}
	
	public void create()
	{		
		_frameLayout = new FrameLayout(_context);
		_frameLayout.setClickable(false);		
		
		likeButton = null;
		
		// A failed constructor leads to two likeBtnError events: first the exception message, then
		// the fixed could-not-create text below.
		try { likeButton = new LikeView(_context); }
		catch (Exception e)
		{
			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("likeBtnError", id +"|"+ e.getMessage());
		}
		
		if (likeButton == null)
		{
			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("likeBtnError", id +"|could not create the button!");
		}
		else
		{
			setStyle();
			likeButton.setX(0);
			likeButton.setY(0);
			setType();
			likeButton.invalidate();
			likeButton.setEnabled(true);
			// parseColor needs a form such as #RRGGBB and throws IllegalArgumentException
			// otherwise.
			likeButton.setForegroundColor(Color.parseColor(_color));
			
			likeButton.setOnErrorListener(new LikeView.OnErrorListener() 
			{
				@Override
				public void onError(FacebookException error) 
				{
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("likeBtnError", id +"|"+ error.getMessage());
				}
			});
			
			likeButton.setOnClickListener(new View.OnClickListener() 
			{		
				@Override
				public void onClick(View v) 
				{	
				}
			});
			
			likeButton.requestFocus(View.FOCUS_DOWN);
			_frameLayout.addView(likeButton);		
			
			ViewTreeObserver vto = likeButton.getViewTreeObserver();
			
			// resize the container to the button's real size once it is laid out
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				public boolean onPreDraw()
				{			
					// Removing the listener first makes the resize and event happen once per
					// create, not on every frame.
					likeButton.getViewTreeObserver().removeOnPreDrawListener(this);
					
					measureRealSize();
					
					_frameLayout.getLayoutParams().width = finalWidth;
					_frameLayout.getLayoutParams().height = finalHeight;
					_frameLayout.setLayoutParams(_frameLayout.getLayoutParams());
					
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("likeBtnAvailable", id +"|"+ finalWidth +"|"+ finalHeight);
					
					// Returning true lets the current frame draw.
					return true;
				}				
			});
			
			// Starts at 0 by 0 and the pre-draw listener replaces the size; TOP and LEFT share no
			// bits, so adding them equals OR-ing them, and margins of x=20, y=40 place the button
			// 20 px from the left and 40 px from the top.
			_lp_like = new FrameLayout.LayoutParams(0, 0);
			_lp_like.gravity = Gravity.TOP+Gravity.LEFT;
			_lp_like.setMargins(_x, _y, 0, 0);
			
			_context.addContentView(_frameLayout, _lp_like);
			
			visible = true;
		}
	}
	
	/**
	 * Requires create to have built the button; reapplies style, object and type, then sends
	 * likeBtnUpdated with the newly measured size.
	 */
	public void update(int $style, String $url, int $type)
	{
		_style = $style;
		_url = $url;
		_type = $type;
		
		setStyle();
		setType();
		
		ViewTreeObserver vto = likeButton.getViewTreeObserver();
				
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			public boolean onPreDraw()
			{			
				likeButton.getViewTreeObserver().removeOnPreDrawListener(this);
				
				measureRealSize();
				
				_frameLayout.getLayoutParams().width = finalWidth;
				_frameLayout.getLayoutParams().height = finalHeight;
				_frameLayout.setLayoutParams(_frameLayout.getLayoutParams());
				
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("likeBtnUpdated", id +"|"+ finalWidth +"|"+ finalHeight);
				
				return true;
			}				
		});
	}
	
	public void setPosition(int $x, int $y)
	{
		_x = $x;
		_y = $y;
		_lp_like.gravity = Gravity.TOP+Gravity.LEFT;
		_lp_like.setMargins(_x, _y, 0, 0);
		_frameLayout.setLayoutParams(_lp_like);		
	}
	
	/**
	 * After dispose _frameLayout is null, so no other method may be called on this instance.
	 */
	public void dispose()
	{
		if (likeButton != null)
		{
			likeButton.setOnErrorListener(null);
			likeButton.setOnClickListener(null);
		}
		
		_frameLayout.removeAllViews();
		((ViewGroup)_frameLayout.getParent()).removeView(_frameLayout);
		_frameLayout = null;
	}
	
	public void setVisibility(Boolean $value)
	{
		// INVISIBLE hides the button but keeps its space in the layout.
		if ($value) _frameLayout.setVisibility(View.VISIBLE);
		else _frameLayout.setVisibility(View.INVISIBLE);
		
		visible = $value;
	}
	
	private void measureRealSize()
	{
		// UNSPECIFIED specs set no limit, so the measured size is the view's own preferred size.
		likeButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		finalHeight = likeButton.getMeasuredHeight();
		finalWidth = likeButton.getMeasuredWidth();
	}
	
	
	// styles and types
	// ------------------------------------------------------------------------------
	private void setStyle()
	{
		LikeView.Style _styleObject = LikeView.Style.STANDARD;
		
		// 0, 1 and 2 select STANDARD, BUTTON and BOX_COUNT; any other value keeps STANDARD.
		switch(_style)
		{
			case 0:
			{
				_styleObject = LikeView.Style.STANDARD;
				break;
			}
			case 1:
			{
				_styleObject = LikeView.Style.BUTTON;
				break;
			}
			case 2:
			{
				_styleObject = LikeView.Style.BOX_COUNT;
				break;
			}
			default:
			{
				break;
			}
		}
		
		likeButton.setLikeViewStyle(_styleObject);
	}
	
	private void setType()
	{
		LikeView.ObjectType _typeObject = LikeView.ObjectType.DEFAULT;
		
		// 0 selects UNKNOWN rather than DEFAULT; 1 and 2 select OPEN_GRAPH and PAGE, and any other
		// value falls back to DEFAULT.
		switch(_type)
		{
			case 0:
			{
				_typeObject = LikeView.ObjectType.UNKNOWN;
				break;
			}
			case 1:
			{
				_typeObject = LikeView.ObjectType.OPEN_GRAPH;
				break;
			}
			case 2:
			{
				_typeObject = LikeView.ObjectType.PAGE;
				break;
			}
			default:
			{
				break;
			}
		}
		
		likeButton.setObjectIdAndType(_url, _typeObject);
	}
}
