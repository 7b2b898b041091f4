/*
 * Draws one or more numeric series as line charts over a horizontal percentage grid, with value
 * labels at the right edge. setData checks the series and calls updateAxis, which rounds the data
 * range to multiples of valueStep, fills yValues and picks rightMargin. onDraw then renders
 * everything into a new cacheBitmap through renderChart and copies it to the screen. All drawing
 * helpers share the single paint field and set it up again before use, so its state depends on the
 * last helper called. While hasData is false, a fixed three-line grid labelled 10, 0 and -10
 * percent is drawn instead.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TrendChartView extends View {
    private Context context;
    private int viewWidth;
    private int viewHeight;
    private float minValue;
    private float maxValue;
    /**
     * Difference between neighbouring grid labels; 10 unless computeAxisRange widens it for ranges
     * that would need ten or more lines.
     */
    private int valueStep = 10; // 刻度之间的值之差
    /**
     * Number of horizontal grid lines; equals yValues.length after updateAxis.
     */
    private int gridCount = 0; // 横轴(刻度)条数
    /**
     * Grid values in ascending order: index 0 holds minValue and the last index holds maxValue,
     * e.g. 0, 10, 20, 30, 40.
     */
    private float[] yValues;

    /**
     * Accepted series, each non-empty; set to null when setData rejects its input.
     */
    private List<float[]> dataSets;
    /**
     * One colour per series, read by drawChart at the same index as dataSets.
     */
    private int[] colors;
    /**
     * Chooses between drawChart and drawEmptyGrid in renderChart.
     */
    private boolean hasData = false;

    private Paint paint = null;
    private int paintColor = Color.WHITE;
    /**
     * Inset in pixels above the top grid line and below the bottom one.
     */
    private float topPadding;
    /**
     * Width kept free on the right for labels; updateAxis sets it from the label length.
     */
    private float rightMargin;
    private float leftPadding;
    /**
     * A third of this is added to a grid line's y to place its label's baseline.
     */
    private float labelOffset;
    /**
     * Rebuilt on every onDraw and then copied onto the view's canvas.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;


    public TrendChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	public TrendChartView(Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}
	/**
	 * 初始化方格画笔
	 */
	private void initGridPaint(){
		// Unlike the other init helpers, this one keeps the existing Paint, so earlier settings
		// such as text size carry over into grid drawing.
		if(paint == null){
			paint = new Paint(Paint.DITHER_FLAG);
		}
		paint.setStrokeWidth(1f);
		paint.setColor(Color.parseColor("#d9d9d9"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);	
	}
	/**
	 * 初始化文字画笔
	 */
	private void initTextPaint(){
		if(paint == null){
			paint = new Paint(Paint.DITHER_FLAG);
		}
		// A new Paint replaces the shared one, so grid stroke settings do not carry into label
		// text.
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStrokeWidth(2);
		paint.setTextSize(getResources().getDimension(R.dimen.portfolio_dip12));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#cccccc"));
		paint.setAntiAlias(true);
	}
	/**
	 * 初始化线画笔
	 */
	private void initLinePaint(){
		if(paint == null){
			paint = new Paint(Paint.DITHER_FLAG);
		}
		paint = new Paint(Paint.DITHER_FLAG);		
		paint.setStrokeWidth(2.5f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
	}
	/**
	 * 初始化点画笔
	 */
	private void initPointPaint(){
		if(paint == null){
			paint = new Paint(Paint.DITHER_FLAG);
		}
		paint = new Paint(Paint.DITHER_FLAG);	
		paint.setStrokeWidth(2.5f);
		paint.setAntiAlias(true);
	}


	/**
	 * 初始化控件 :边距 画笔 大小
	 */
	private void initViews(){
		paint = new Paint(Paint.DITHER_FLAG);
		paintColor = this.getResources().getColor(R.color.portfolio_white);
		paint.setColor(paintColor);
		// Paddings are converted from dp once here; rightMargin starts at 42dp until updateAxis
		// picks a width from the label length.
		topPadding = DensityUtil.dpToPx(context, 10f);
		leftPadding = DensityUtil.dpToPx(context, 5f);
        rightMargin = DensityUtil.dpToPx(context, 42f);
        labelOffset = DensityUtil.dpToPx(context, 12f);
	}



	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
        // Sizes used by every drawing step; they stay zero until the first layout, and onDraw
        // draws nothing while either is zero.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        setMeasuredDimension( measureWidth( widthMeasureSpec ), measureHeight( heightMeasureSpec ) );
    }
    


    /**
     * Determines the height of this view
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight( int measureSpec ) {
        int result = 0;
        int specMode = MeasureSpec.getMode( measureSpec );
        int specSize = MeasureSpec.getSize( measureSpec );

        // UNSPECIFIED gives 0, so a parent that sets no limit leaves the view with no height and
        // nothing is drawn; AT_MOST and EXACTLY both take the full offered size.
        switch( specMode ) {
        	case MeasureSpec.UNSPECIFIED:
	            result = 0;
	            break;
	        case MeasureSpec.AT_MOST:
	        case MeasureSpec.EXACTLY:
	            result = specSize;
	            break;
        }
        return result;
    }

    /**
     * Determines the width of this view
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth( int measureSpec ) {
        int result = 0;
        int specMode = MeasureSpec.getMode( measureSpec );
        int specSize = MeasureSpec.getSize( measureSpec );

        // Same rule as measureHeight: an unconstrained width becomes 0.
        switch(specMode) {
        	case MeasureSpec.UNSPECIFIED:
	            result = 0;
	            break;
	        case MeasureSpec.AT_MOST:
	        case MeasureSpec.EXACTLY:
	            result = specSize;
	            break;
        }
        return result;
    }    


    /**
     * 对外接口, 设置数据
     * @param dataSets 数据 (一至多条曲线)
     */
    public synchronized void setData(float[]...dataSets) {
        // 检查是否有数据
        if (dataSets==null || dataSets.length<=0) {
            // With no series at all, only hasData is cleared; the earlier dataSets and axis values
            // stay.
            hasData = false;
        } else {
            // 检测不符合条件的数据: 1维数组个数<=0
            this.dataSets = new ArrayList<float[]>();
            for(int i=0;i<dataSets.length;i++){
            	// One null or empty series rejects the whole call: the list is dropped and the
            	// empty grid is shown, and the axis is not updated.
            	if(dataSets[i]==null || dataSets[i].length<=0){
            		this.dataSets.clear();
            		this.dataSets = null;
            		hasData = false;
            		return;
            	}else{
            		this.dataSets.add(dataSets[i]);
            	}
            }
            hasData = true;
            updateAxis();
        }
    }
    
    /**
	 * 对外接口, 设置各条曲线的颜色
	 */
    public synchronized void setColor(int...colors) {
    	if(colors!=null&&colors.length>0){
    		this.colors = colors;
    	}
    	
    }

    /**
     * 设置数据时更新坐标
     */
    private void updateAxis() {
    	float max = findMax(dataSets);
    	float min = findMin(dataSets);
        if ( max < min ) {
            hasData = false;
            return;
        } 
        
        // 1,计算坐标范围与方格数
        computeAxisRange(max,min);
        //2,计算右边距
        int length_max = String.valueOf(maxValue).length();
        int length_min = String.valueOf(minValue).length();
        int value = 0;
        if(length_max > length_min){
        	value  = String.valueOf(maxValue).length() +2;
        }else{
        	value  = String.valueOf(minValue).length() +2;
        }
        
        if(value == 7){
        	rightMargin = DensityUtil.dpToPxDefault(47f);
		}else if(value == 6){
			rightMargin = DensityUtil.dpToPxDefault(37f);
		}else if(value == 5){
			rightMargin = DensityUtil.dpToPxDefault(27f);
		}else if(value == 8){
			rightMargin = DensityUtil.dpToPxDefault(57f);
		}else if(value == 9){
			rightMargin = DensityUtil.dpToPxDefault(67f);	
		}
         
        //3,计算各分数值
        yValues = new float[gridCount];
        // Filling starts at the last slot, which gets maxValue, and each earlier slot is one step
        // lower. With maxValue 40, step 10 and gridCount 5, this gives 0, 10, 20, 30, 40.
        for (int i=0; i<gridCount; i++) {
            yValues[gridCount - 1 - i] = maxValue - valueStep * i;
        }

    }

    /**
     * 计算坐标范围与方格数
     */
    private void computeAxisRange(float max,float min) {
    	// Each bound is pushed one step of 10 past the data, and the int cast truncates toward
    	// zero. Max 37 gives 40, min 12 gives 0, max -5 gives 10, and min -23 gives -30.
    	maxValue = (((int)(max/10))+1)*10;
        minValue = (((int)(min/10))-1)*10;
        // If both bounds are non-negative, minValue becomes 0, and if both are negative, maxValue
        // becomes 0, so the axis always reaches zero.
        if((maxValue >= 0 && minValue >= 0) ||(maxValue < 0 && minValue < 0)){
            if(maxValue >= 0 && minValue >= 0){
            	minValue = 0;
            }else{
            	maxValue = 0;
            }
            gridCount = (int)((maxValue - minValue)/10.0f + 1);
    	}else{
    		gridCount = (int)((maxValue - minValue)/10.0f + 1);
    	}
        // Ten or more lines at step 10 are thinned out. The step becomes the span divided by 100,
        // rounded up, times 10, and both bounds snap outward to multiples of it. For example, 160
        // and -30 give 20 lines, then step 20, bounds 160 and -40, and 11 lines.
        if(gridCount >= 10){
        	valueStep = (int)(Math.ceil((maxValue-minValue)/100.0f)*10);
            maxValue = (int)(Math.ceil(maxValue/valueStep)*valueStep);  
            minValue = (int)(Math.floor(minValue/valueStep)*valueStep);
            gridCount = (int)((maxValue - minValue)/valueStep+1f);
        }else{
        	valueStep = 10;
        }
    }




    /**
     * 方格
     */
    private void drawGridLine(Canvas canvas, float[] pts) {
        // 框架
    	initGridPaint();
    	canvas.drawLines(pts, paint);
    }

    /**
     * 文字
     */
    private void drawLabel(Canvas canvas, String text, float x, float y) {
    	initTextPaint();
    	if(TextUtils.isEmpty(text)){
			text = "--";
		}
    	// Text is right-aligned so it ends rightMargin past x; callers pass x = viewWidth -
    	// rightMargin, so labels end at the view's right edge.
    	int labelWidth = (int)paint.measureText(text);
    	canvas.drawText(text, x + rightMargin - labelWidth, y, paint);
    }



    /**
     * 画线条 : X均分 
     */
    private void drawCurve(Canvas canvas, float[] data, int color) {
    	initLinePaint();
    	paint.setColor(color);
        // 计算映射绘制
        int nodeSize = data.length; // 节点个数
        if ( nodeSize == 0 ) {
            return;
        }

        //计算X均分的长度
        float xInterval;
        if ( nodeSize != 1 ) {
            // Points are spaced evenly from leftPadding to viewWidth - rightMargin - leftPadding;
            // a single point sits at leftPadding.
            xInterval = ( viewWidth - rightMargin - leftPadding * 2 ) / (  nodeSize - 1 );
        }else{
        	xInterval = 0;
        }
        
        //开始绘制
        float minPointY = yValues[0];
        float ratio = yValues[yValues.length-1] - yValues[0];
        for ( int i = 0; i < nodeSize; i ++ ) {
	        float pointY = toScreenY( data[i], minPointY, ratio);
	    	
            // The last point gets a radius-4 dot and ends the loop, since no segment follows it.
            if (i+1 == nodeSize) {  // 最后一个点
            	drawPoint(canvas,leftPadding + i * xInterval, pointY,color,4.0f);
            	return;
            }
            if(i==0){
            	drawPoint(canvas,leftPadding, pointY,color,4.0f);
            }
            
            //画线
            float[] points = { leftPadding + i * xInterval, pointY, leftPadding + (i + 1) * xInterval, toScreenY(data[i + 1], minPointY,ratio) };
            drawPoint(canvas,leftPadding + i * xInterval, pointY,color,1.0f);
            canvas.drawLines(points, paint);
        }
    }

    private float toScreenY( float value, float minPointY,float ratio) {
        // A linear map where y grows downward: minPointY lands at viewHeight - topPadding and
        // minPointY + ratio at topPadding. For example, height 200, padding 10 and range 0..40 put
        // the value 20 at y 100.
        float h = viewHeight - topPadding * 2;
        return viewHeight - ( ( value - minPointY) * h / (ratio) + topPadding );
    }

    /**
     * 画点
     */
    private void drawPoint(Canvas canvas, float cx, float cy, int color, float radius) {
    	initPointPaint();
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
    }


    /**
     * 绘制 :先渲染到缓存位图, 再绘制到画布
     */
    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        canvas.drawColor(Color.WHITE);
        // The previous frame's bitmap is released first; renderChart allocates a new one at the
        // current view size on every draw.
        if(cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        if ( viewWidth <= 0 || viewHeight <= 0 ) {
            return;
        }
        renderChart();
        if ( cacheBitmap != null ) {
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        } else {
        	// If the bitmap could not be allocated, another draw is requested so rendering is
        	// tried again.
        	invalidate();
        }
    }

    /**
     * 绘制到 cacheCanvas
     */
    private void renderChart() {
        if ( cacheCanvas == null ) {
            cacheCanvas = new Canvas();
        }

        if ( cacheBitmap != null ) {
            cacheBitmap.recycle();
        }
        try {
            // createBitmap throws IllegalArgumentException for zero or negative sizes; that and
            // running out of memory both leave cacheBitmap null, which onDraw treats as a retry.
            cacheBitmap = Bitmap.createBitmap( viewWidth, viewHeight, Bitmap.Config.ARGB_8888 );
        } catch ( OutOfMemoryError e ) {
            cacheBitmap = null;
            return;
        } catch ( IllegalArgumentException e ) {
            cacheBitmap = null;
            return;
        }
        try {
            cacheCanvas.setBitmap(cacheBitmap);
            if ( hasData ) {
                drawChart(cacheCanvas);
            } else {
                drawEmptyGrid(cacheCanvas); // 无数据, 绘制默认的水平网格线
            }
        } catch ( Exception e ) {
            // Exceptions while drawing are printed, and onDraw still shows the partly drawn
            // bitmap.
            e.printStackTrace();
        }
    }

    
    private void drawChart(Canvas canvas) {
        int linears = yValues.length;
        float hInterval;
        if ( linears != 1 ) {
            // Grid lines are spread evenly over the padded height. Line i from the top is labelled
            // with yValues counted from the end, so the top line shows maxValue. Appending "0%" to
            // a float such as 20.0 prints "20.00%".
            hInterval =  ( viewHeight - topPadding * 2 ) / ( linears - 1 );
        }else{
        	hInterval = 0f;
        }
        // 框架 及 Y轴文本
        for ( int i = 0; i < linears; i ++ ) {
            float y = topPadding + i * hInterval;
            drawGridLine(canvas, new float[] { 0, y, viewWidth - rightMargin, y });
            drawLabel(canvas,yValues[linears-1-i] + "0%", viewWidth - rightMargin, y + labelOffset / 3);
        }
        // 曲线
        for ( int i = 0; i < dataSets.size(); i ++ ) {
            // Series i is drawn in colors[i], so colors needs at least as many entries as
            // dataSets.
            drawCurve( canvas, dataSets.get( i ),colors[i]);
        }
    }

    private void drawEmptyGrid(Canvas canvas) {
        int[] ends = { 10,  0, -10};
        // Three fixed lines at the top, middle and bottom of the padded area, labelled 10.00%,
        // 0.00% and -10.00%.
        float hInterval = ( viewHeight - topPadding * 2 ) / 2f;

        for ( int i = 0; i < 3; i ++ ) {
            float y = topPadding + i * hInterval;
            drawGridLine( canvas, new float[] { 0, y, viewWidth - rightMargin, y } );
            drawLabel( canvas, ends[i] + ".00%", viewWidth - rightMargin, y + labelOffset / 3 );
        }
    }

    private float findMax(List<float[]> dataSets){
    	// The first element of the first series is the starting value, and every series is then
    	// scanned; setData ensures that no series is empty.
    	float max = 0;
    	for(int i=0 ;i<dataSets.size();i++){
    		float[] arry = dataSets.get(i);
    		if(arry.length>0){
    			if(i==0){max = arry[0];} 
    			for(int j=0 ;j<arry.length;j++){
    				max = arry[j] > max ? arry[j] : max ;
    			}
    		}
    	}
    	return max;
	}
    private float findMin(List<float[]> dataSets){
    	// Mirrors findMax, keeping the smaller value instead.
    	float min = 0;
    	for(int i=0 ;i<dataSets.size();i++){
    		float[] arry = dataSets.get(i);
    		if(arry.length>0){
    			if(i==0){min = arry[0];} 
    			for(int j=0 ;j<arry.length;j++){
    				min = arry[j] < min ? arry[j] : min ;
    			}
    		}
    	}
    	return min;
	}


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cached bitmap is released when the view leaves its window.
        recycleCache();
    }

    public void recycleCache() {
        recycleBitmaps(cacheBitmap);
    }

    public void recycleBitmaps(Bitmap... bms) {
        if(bms==null||bms.length==0) {
            return;
        }
        // Null entries and bitmaps that are already recycled are skipped, so repeated calls do
        // nothing more.
        for (int i=0;i< bms.length;i++){
            if (bms[i] != null&&!bms[i].isRecycled()) {
                bms[i].recycle();
            }
        }
    }

}
