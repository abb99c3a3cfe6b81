/*
 * HorizontalScrollView that passes every scroll-position change to registered listeners before the
 * default handling, so other views can follow its scroll. Listeners are kept in registration order
 * and cannot be removed.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class CustomHScrollView extends HorizontalScrollView{
	
	public interface OnScrollListener {
		 public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
	}
	
	/**
	 * Static, so it can hold and dispatch listeners apart from this view.
	 */
	public static class ListenerList {
		List<OnScrollListener> listeners = new ArrayList<OnScrollListener>();
		
		/**
		 * Calls listeners in registration order and skips null entries.
		 */
		public void dispatchScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			if(listeners == null || listeners.size() == 0) {
				return;
			}
			for (int i = 0; i < listeners.size(); i++) {
				if(listeners.get(i) != null) {
					listeners.get(i).onScrolled(scrollX, scrollY, oldScrollX, oldScrollY);					
				}
			}
		}
		
		/**
		 * No null or duplicate check: a listener added twice is called twice per scroll.
		 */
		public void addListener(OnScrollListener l) {
			listeners.add(l);
		}
	}

	ListenerList scrollListeners = new ListenerList();
	
    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomHScrollView(Context context) {
        super(context);
    }
    
    public void addScrollListener(OnScrollListener l) {
    	scrollListeners.addListener(l);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Listeners are notified before the base class handles the change.
        if(scrollListeners != null) {
        	scrollListeners.dispatchScroll(scrollX, scrollY, oldScrollX, oldScrollY);
        }
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }



}
