/*
 * Draws a horizontal slider on a canvas: a track, an active track from the left inset to the
 * thumb, and a thumb bitmap at mCurrentX. It also turns touches into stepped values. Sizes and
 * positions are stored in dip and converted to pixels with UZUtility.dipToPix each time they are
 * used. A touch goes through caculateCurrentValue, then moveBubble places a floating value bubble
 * in the host window, then the listener is told of a change, a click or a stop. setModule and
 * setModulecontext must come before the full init, which sets the range, the thumb inset and the
 * start position and builds the bubble that touches and setValue then read.
 */
package com.uzmap.pkg.uzmodules.uzUISlider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class HorizontalSeekBar extends CustomSeekBar {
    /**
     * Left and top of the slider in the window, in dip; moveBubble adds them when it places the
     * bubble.
     */
    private float mX;
    private float mY;
    private float mW;
    private Paint mPaint;
    private float mH;
	private ProcessChangedListener mListener;
	private Bitmap mSlider;
	/**
	 * Left edge of the thumb, in pixels from the view's left; caculateCurrentValue keeps it
	 * between 0 and the pixel width minus two thumb radii.
	 */
	private float mCurrentX;
	private double mSliderW;
	private double mSliderH;
	private int mBgColor;
	private Bitmap mBgImg;
	private int mActiveBgColor;
	private Bitmap mActiveBgImg;
	private double mMinValue;
	private double mMaxValue;
	private double mStepValue;
	private double mInitValue;
	private double mCurrentValue;
	private UZModuleContext mModuleContext;
	/**
	 * The x of the last ACTION_DOWN, compared on ACTION_UP to tell a click from a drag.
	 */
	private float mEventX;
	/**
	 * Half the thumb width, in pixels. The track is inset by it on both sides, so the thumb centre
	 * at mCurrentX plus this value lines up with the end of the active track.
	 */
	private int mPixSliderR;
	private SliderBubble mBubble;

	private UzUISlider mModule;
	
	
    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
    }

    public HorizontalSeekBar(Context context) {
        super(context);
        mContext = context;
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	drawBg(canvas);
    	drawActiveBg(canvas);
    	drawSlider(canvas);
        
    }

    /**
     * The bitmap is stretched into sliderW by sliderH pixels with its top at 0, which is why
     * getBarY pushes the track down to the thumb's middle.
     */
    private void drawSlider(Canvas canvas) {
    	if (mSlider != null) {
    		Rect src =  new Rect(0, 0,mSlider.getWidth(), mSlider.getHeight());
        	float sliderW = UZUtility.dipToPix((int)mSliderW);
        	float sliderH = UZUtility.dipToPix((int)mSliderH);
        	RectF dst = new RectF(mCurrentX,0,mCurrentX+sliderW,sliderH);
        	canvas.drawBitmap(mSlider, src, dst, mPaint);
    	}
    	
	}

	private void drawActiveBg(Canvas canvas) {
		if (mActiveBgImg != null) {
			drawActiveBgImg(canvas);
		} else if(mActiveBgColor != 0){
			mPaint.setColor(mActiveBgColor);
			// The active part runs from the left inset to mCurrentX plus the radius, the thumb
			// centre.
			canvas.drawRect(mPixSliderR,getBarY(), mCurrentX+mPixSliderR, UZUtility.dipToPix((int) mH)+getBarY(), mPaint);
		}
	}

	private void drawBg(Canvas canvas) {
		if (mBgImg != null) {
			drawBgImg(canvas);
		}else {
			mPaint.setColor(mBgColor);
			canvas.drawRect(mPixSliderR,getBarY(), UZUtility.dipToPix((int) mW)-mPixSliderR, UZUtility.dipToPix((int) mH)+getBarY(), mPaint);
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// A locked slider consumes the event without moving.
		if (mIsLock) {
			return true;
		}
		float x = event.getX();
		
		// Clamps the finger to the view's pixel width; caculateCurrentValue trims the right side
		// further.
		if (x < 0) {
			x = 0;
		}
		if (x >UZUtility.dipToPix((int) mW)) {
			x = UZUtility.dipToPix((int) mW);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// There is no break here: a press records its x and then falls through to the move
			// handling, so a tap jumps the thumb to the finger.
			mEventX = x;
		case MotionEvent.ACTION_MOVE:
			caculateCurrentValue(x);
			if (mBubble.getState().equals("highlight")) {
				mBubble.getBubbleView().setVisibility(View.VISIBLE);
			}
			moveBubble();
			if (null != mListener) {
                mListener.onProcessChanging(this);
            }
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			caculateCurrentValue(x);
			if (mBubble.getState().equals("highlight")) {
				mBubble.getBubbleView().setVisibility(View.GONE);
			}
			moveBubble();
			if (null != mListener) {
                // An up at exactly the press x counts as a click; any other x ends a drag.
                if (mEventX == x) {
                	mListener.onProcessChangeClick(this);
				}else {
					mListener.onProcessChangeStop(this);
				}
                
            }
			break;
		}
		invalidate();
        // Returning true keeps the later move and up events of the gesture coming to this view.
        return true;
    }
	
	/**
	 * Applies new min, max, step and value from the module call.
	 */
	@Override
	public void setValue(UZModuleContext param) {
		JSONObject json = param.optJSONObject("value");
		// Each key is applied only when it is present and not null, so omitted keys keep their old
		// values, and the value below is mapped with the updated min and max.
		if (json != null && !json.isNull("min")) {
			mMinValue = json.optDouble("min");
		}
		if (json != null && !json.isNull("max")) {
			mMaxValue = json.optDouble("max");
		}
		if (json != null && !json.isNull("step")) {
			mStepValue = json.optDouble("step");
		}
		if (json != null && !json.isNull("value")) {
			double v = json.optDouble("value");
			double width = UZUtility.dipToPix((int) mW) - mPixSliderR*2;
			// The value is mapped linearly across the thumb's range, as in caculateCurrentValue.
			// Example: width 300 px, r 10, min 0, max 100, value 50 gives x = 140.
			mCurrentX = (float) (width * (v - mMinValue) / (mMaxValue - mMinValue));
			mCurrentValue = v;
		}
		invalidate();
		moveBubble();
		mBubble.setTitle(String.valueOf(mCurrentValue));
	}
	private void initCurrentX() {
		// Same linear mapping as setValue, applied to the init value. For a 300 px view with r 10,
		// min 0, max 10 and init 2.5, this gives x = 280 * 0.25 = 70.
		double width = UZUtility.dipToPix((int) mW) - mPixSliderR*2;
		mCurrentX = (float) (width * (mInitValue- mMinValue ) / (mMaxValue - mMinValue));
	}
	
	/**
	 * Maps a pixel x to a stepped value by truncation. The usable width w - 2r is cut into
	 * range/step sections, and the value is min plus the whole sections passed times step.
	 * Example: w 320 px, r 10, min 0, max 100, step 10 gives 10 sections of 30 px, so x 95 passes
	 * 3 and yields 30, and x 320 clamps to 300 and yields 100. The thumb stays at the raw x and
	 * does not snap to a step. A step larger than the range gives 0 sections, an infinite len, and
	 * therefore always min.
	 */
	private void caculateCurrentValue(float x) {
		mCurrentX = x;
		int w = UZUtility.dipToPix((int)mW);
		if (mCurrentX > w-mPixSliderR*2) {  // keep the slider inside the bar
			mCurrentX = w-mPixSliderR*2;
		}
		double range = mMaxValue- mMinValue;
		int section = (int) (range/mStepValue);
		
		float len = (1.0f*w-mPixSliderR*2)/section;
		mCurrentValue = mMinValue + (int)(mCurrentX/len)*mStepValue;
		if (mCurrentValue > mMaxValue) {
			mCurrentValue = mMaxValue;
		}
		System.out.println(mCurrentValue);
	}

	

	private void drawActiveBgImg(Canvas canvas) {
		Rect src =  new Rect(0, 0,mActiveBgImg.getWidth(), mActiveBgImg.getHeight());
    	// The whole bitmap is stretched from the left inset to the thumb centre, at the track's
    	// height and offset.
    	float left =mPixSliderR;
    	float bottom = UZUtility.dipToPix((int)mH)+getBarY();
    	float right = mCurrentX+mPixSliderR;
    	RectF dst = new RectF(left,getBarY(),right,bottom);
    	canvas.drawBitmap(mActiveBgImg, src, dst, mPaint);
		
	}

	private void drawBgImg(Canvas canvas) {
		 
		Rect src =  new Rect(0, 0,mBgImg.getWidth(), mBgImg.getHeight());
    	float left =mPixSliderR;
    	float bottom = UZUtility.dipToPix((int)mH)+getBarY();
    	// The background bitmap spans the full inset track, from r to the width minus r.
    	float right = UZUtility.dipToPix((int) mW)-mPixSliderR;
    	RectF dst = new RectF(left,getBarY(),right,bottom);
    	canvas.drawBitmap(mBgImg, src, dst, mPaint);
	}

	public void init(int x ,int y,int w,int h) {
		mX = x;
		mY = y;
		mW = w;
		mH = h;
		
	}
	
	public void init(int x ,int y,int w,int h,Bitmap slider) {
		init(x, y, w, h);
		mSlider = slider;
	}
	
	public void init(int x ,int y,int w,int h,Bitmap slider,int sliderW,
			int sliderH,int bgColor,Bitmap bgImg,int activeBgColor,
			Bitmap activeBgImg,double minValue,double maxValue,double stepValue,double initValue,
			String fixedOn, boolean fixed) {
		init(x, y, w, h,slider);
		mSliderW = sliderW;
		// Half the width is truncated in dip before conversion, so a 25 dip thumb gives a radius
		// of 12 dip in pixels.
		mPixSliderR = UZUtility.dipToPix((int) (mSliderW/2));
		mSliderH = sliderH;
		mBgColor = bgColor;
		mBgImg = bgImg;
		mActiveBgColor = activeBgColor;
		mActiveBgImg = activeBgImg;
		mMinValue = minValue;
		mMaxValue = maxValue;
		mStepValue = stepValue;
		mInitValue = initValue;
		mCurrentValue = mInitValue;
		mFixedOn = fixedOn;
		mFixed = fixed;
		// The start position depends on the sizes and range set just above, so it must run after
		// them.
		initCurrentX();
		initBubble();
	}

	private void initBubble() {
		// The bubble is built only once; later init calls reuse it and only reset its title.
		if (mBubble == null) {
			mBubble = new SliderBubble(mContext,mModuleContext,mModule);
			// In the hide state the bubble is never added to the window or moved, and its title is
			// not set.
			if (mBubble.getState().equals("hide")) {
				return;
			}
			addBubbleLis();
			// A bubble width or height of 0 means wrap content.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mBubble.getW()==0?RelativeLayout.LayoutParams.WRAP_CONTENT:mBubble.getW(), mBubble.getH()==0?RelativeLayout.LayoutParams.WRAP_CONTENT:mBubble.getH());
			// A large negative top margin keeps the bubble off screen until moveBubble places it.
			layoutParams.setMargins(0, -1000, 0, 0);
			mModule.insertViewToCurWindow(mBubble.getBubbleView(), layoutParams,mFixedOn,mFixed);
		}
		mBubble.setTitle(String.valueOf(mInitValue));
	}
	
	private Context mContext;
	private Handler mDelayedHandler = new Handler();
	private Runnable mDelayedRunnable = new Runnable() {
		@Override
		public void run() {
			moveBubble();
			mBubble.getBubbleView().setVisibility(View.VISIBLE);
		}
	};
	private String mFixedOn;
	private boolean mFixed;

	
	private void moveBubble() {
		if (mBubble!= null&&!mBubble.getState().equals("hide")) {
			// FrameLayout.LayoutParams is itself a MarginLayoutParams, so the first two branches
			// set the same margins; AbsoluteLayout params take x and y instead.
			if (mBubble.getBubbleView().getLayoutParams() instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBubble.getBubbleView().getLayoutParams();
				// The bubble is centred on the slider's left plus mCurrentX, using its measured
				// width. With "top" its bottom sits barY above the slider's top; otherwise its top
				// sits barY below the track bottom.
				layoutParams.leftMargin = (int) (UZUtility.dipToPix((int) mX) + mCurrentX)-mBubble.getBubbleView().getMeasuredWidth()/2;
				if (mBubble.direction().equals("top")){
					layoutParams.topMargin = (int) (UZUtility.dipToPix((int) mY) -mBubble.getBubbleView().getMeasuredHeight()-getBarY());
				}else {
					layoutParams.topMargin = (int)(UZUtility.dipToPix((int) mY) + UZUtility.dipToPix((int) mH)+getBarY());
				}
				
			}else if (mBubble.getBubbleView().getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBubble.getBubbleView().getLayoutParams();
				layoutParams.leftMargin = (int) (UZUtility.dipToPix((int) mX) + mCurrentX)-mBubble.getBubbleView().getMeasuredWidth()/2;
				if (mBubble.direction().equals("top")){
					layoutParams.topMargin = (int) (UZUtility.dipToPix((int) mY) -mBubble.getBubbleView().getMeasuredHeight()-getBarY());
				}else {
					layoutParams.topMargin = (int)(UZUtility.dipToPix((int) mY) + UZUtility.dipToPix((int) mH)+getBarY());
				}
			}else if (mBubble.getBubbleView().getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
				AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mBubble.getBubbleView().getLayoutParams();
				layoutParams.x = (int) (UZUtility.dipToPix((int) mX) + mCurrentX)-mBubble.getBubbleView().getMeasuredWidth()/2;
				if (mBubble.direction().equals("top")){
					layoutParams.y = (int) (UZUtility.dipToPix((int) mY) -mBubble.getBubbleView().getMeasuredHeight()-getBarY());
				}else {
					layoutParams.y = (int)(UZUtility.dipToPix((int) mY) + UZUtility.dipToPix((int) mH)+getBarY());
				}
			}
			
			mBubble.setTitle(String.valueOf(mCurrentValue));
			// A layout request is needed for the changed margins to take effect.
			mBubble.getBubbleView().requestLayout();
		}
		
		
	}

	/**
	 * Vertical offset that centres the track in the thumb. For example, a 30 dip thumb and a 10
	 * dip track give 10 dip, truncated to int before conversion. With no thumb bitmap the offset
	 * is 0.
	 */
	private float getBarY() {
		float startY  = 0;
		if (mSlider != null) {
			startY = (float) ((mSliderH -mH )/2.0d);
		}
		return UZUtility.dipToPix((int) startY) ;
	}

	private void addBubbleLis() {
		mBubble.getBubbleView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			
			@Override
			public void onViewDetachedFromWindow(View v) {
				
			}
			
			@Override
			public void onViewAttachedToWindow(View v) {
				// Highlight bubbles stay hidden until a touch shows them (onTouchEvent shows them
				// on move and hides them on up). Other bubbles are shown 100 ms after attaching,
				// by the runnable that first positions them with moveBubble from their measured
				// size.
				if (mBubble.getState().equals("highlight")) {
					mBubble.getBubbleView().setVisibility(View.GONE);
				}else {
					mDelayedHandler.postDelayed(mDelayedRunnable, 100);
				}
				
			}
		});
	}

	public float getW() {
		return mW;
	}

	public void setW(float w) {
		mW = w;
	}

	public float getH() {
		return mH;
	}

	public void setH(float h) {
		mH = h;
	}

	public Paint getPaint() {
		return mPaint;
	}

	public void setPaint(Paint paint) {
		mPaint = paint;
	}

	public ProcessChangedListener getListener() {
		return mListener;
	}

	public void setListener(ProcessChangedListener listener) {
		mListener = listener;
	}

	public Bitmap getSlider() {
		return mSlider;
	}

	public void setSlider(Bitmap slider) {
		mSlider = slider;
	}



	public int getBgColor() {
		return mBgColor;
	}

	public void setBgColor(int bgColor) {
		mBgColor = bgColor;
	}

	public Bitmap getBgImg() {
		return mBgImg;
	}

	public void setBgImg(Bitmap bgImg) {
		mBgImg = bgImg;
	}

	public int getActiveBgColor() {
		return mActiveBgColor;
	}

	public void setActiveBgColor(int activeBgColor) {
		mActiveBgColor = activeBgColor;
	}

	public Bitmap getActiveBgImg() {
		return mActiveBgImg;
	}

	public void setActiveBgImg(Bitmap activeBgImg) {
		mActiveBgImg = activeBgImg;
	}

	public double getMinValue() {
		return mMinValue;
	}

	public void setMinValue(double minValue) {
		mMinValue = minValue;
	}

	public double getMaxValue() {
		return mMaxValue;
	}

	public void setMaxValue(double maxValue) {
		mMaxValue = maxValue;
	}

	public double getStepValue() {
		return mStepValue;
	}

	public void setStepValue(double stepValue) {
		mStepValue = stepValue;
	}

	public double getInitValue() {
		return mInitValue;
	}

	public void setInitValue(double initValue) {
		mInitValue = initValue;
	}
	public void setModulecontext(UZModuleContext modulecontext){
		mModuleContext = modulecontext;
	}

	public UZModuleContext getModuleContext(){
		return mModuleContext;
	}
	
	/**
	 * Cuts the value's decimals, without rounding, to the length of the step's decimal part;
	 * stepNumberCount counts the point too. Step 0.5 (count 2) with value 37.25 gives "37.2", and
	 * step 10.0 with value 30.0 gives "30.0".
	 */
	public String getCurrentValue() {
		String stepStr = String.valueOf(mStepValue);
		String valueStr = String.valueOf(mCurrentValue);
		int stepLocation = stepStr.indexOf('.');
		if (stepLocation == -1) {
			return String.valueOf(mCurrentValue);
		}else {
			int stepNumberCount = stepStr.length()-stepLocation;
			int valueLocation = valueStr.indexOf('.');
			if (valueLocation == -1) {
				return valueStr ;
			}else {
				String head = valueStr.substring(0, valueLocation);
				String body = valueStr.substring(valueLocation, Math.min(valueStr.length(), valueLocation+stepNumberCount));
				return head + body;
			}
		}
		
		
	}

	public void setModule(UzUISlider module) {
		mModule = module;
	}

	@Override
	public SliderBubble getBubble() {
		return mBubble;
	}

}
