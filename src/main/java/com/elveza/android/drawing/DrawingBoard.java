package com.elveza.android.drawing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.drawing.coordinate.CoordinateConverter;
import com.elveza.android.drawing.coordinate.value.CoordinatePoint;
import com.elveza.android.drawing.coordinate.value.DoubleCoordinate;
import com.elveza.android.drawing.drawable.graph.ArrowDownGraph;
import com.elveza.android.drawing.drawable.graph.ArrowLineSegmentGraph;
import com.elveza.android.drawing.drawable.graph.ArrowUpGraph;
import com.elveza.android.drawing.drawable.graph.FibonacciSplitGraph;
import com.elveza.android.drawing.drawable.graph.GoldenSplitGraph;
import com.elveza.android.drawing.drawable.graph.Graph;
import com.elveza.android.drawing.drawable.graph.HalfLineGraph;
import com.elveza.android.drawing.drawable.graph.HalfLineHGraph;
import com.elveza.android.drawing.drawable.graph.LineSegmentGraph;
import com.elveza.android.drawing.drawable.graph.ParallelLineSegmentGraph;
import com.elveza.android.drawing.drawable.graph.RectangleGraph;
import com.elveza.android.drawing.drawable.graph.event.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 画线板：盖在K线图上。编辑模式下上方有工具栏，选一种工具后在图上按下即画出该图形，拖动图形的关键点或整体来调整；
 * 点按已有图形选中它，可删除。图形按 cacheKey 以真实坐标（时间、价格）保存，图表的坐标变换改变时随之移动。
 */
public class DrawingBoard extends FrameLayout {
    private static final String PREFS = "drawing_board_graphs";
    private static final String[] TOOL_NAMES = {"线段", "射线", "水平线", "箭头线", "平行线", "矩形", "黄金分割", "斐波那契", "上箭头", "下箭头"};
    private static final Class<?>[] TOOL_CLASSES = {LineSegmentGraph.class, HalfLineGraph.class, HalfLineHGraph.class,
            ArrowLineSegmentGraph.class, ParallelLineSegmentGraph.class, RectangleGraph.class, GoldenSplitGraph.class,
            FibonacciSplitGraph.class, ArrowUpGraph.class, ArrowDownGraph.class};

    private final List<Graph> graphs = new ArrayList<>();
    private final LinearLayout toolbar;
    private final TextView shareButton;
    private final Rect graphBounds = new Rect();
    private Graph selected;
    private Class<?> pendingTool;
    private boolean editModeOn;
    private String cacheKey;
    private CoordinateConverter<?> converter;

    public DrawingBoard(Context context) {
        this(context, null);
    }

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setBackgroundColor(0xE0FFFFFF);
        for (int i = 0; i < TOOL_NAMES.length; i++) {
            final Class<?> tool = TOOL_CLASSES[i];
            toolbar.addView(createButton(context, TOOL_NAMES[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingTool = tool;
                }
            }));
        }
        toolbar.addView(createButton(context, "删除", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected != null) {
                    graphs.remove(selected);
                    selected = null;
                    invalidate();
                }
            }
        }));
        shareButton = createButton(context, "分享", null);
        toolbar.addView(shareButton);

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.addView(toolbar);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        scroller.setVisibility(GONE);
    }

    private static TextView createButton(Context context, String text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.DKGRAY);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    public void setOnShareClickListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    /**
     * 编辑模式：显示工具栏并接收画线操作；关闭时图形仍显示，触摸交给下层图表
     */
    public void setEditModeOn(boolean on) {
        editModeOn = on;
        ((View) toolbar.getParent()).setVisibility(on ? VISIBLE : GONE);
        if (!on) {
            pendingTool = null;
            selectGraph(null);
        }
    }

    /**
     * 保存图形所用的键，一般对应一只股票的一种K线
     */
    public void setCacheKey(String key) {
        cacheKey = key;
    }

    /**
     * 设置图表当前的坐标变换，已有图形随之移到新位置
     */
    public void setCoordinateConverter(CoordinateConverter<?> newConverter) {
        CoordinateConverter<?> old = converter;
        converter = newConverter;
        for (Graph graph : graphs) {
            if (old != null) {
                Point[] keyPoints = graph.getKeyPoints();
                Point[] moved = new Point[keyPoints.length];
                for (int i = 0; i < keyPoints.length; i++) {
                    moved[i] = keyPoints[i] == null ? null : convert(old, newConverter, keyPoints[i]);
                }
                graph.setKeyPoints(moved);
            }
            graph.setCoordinateConverter(newConverter);
        }
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private static Point convert(CoordinateConverter<?> from, CoordinateConverter<?> to, Point p) {
        return CoordinateConverter.convertPoint((CoordinateConverter<CoordinatePoint>) from, (CoordinateConverter<CoordinatePoint>) to, p);
    }

    /**
     * 用该坐标变换读出 cacheKey 下保存的图形
     */
    @SuppressWarnings("unchecked")
    public void restoreGraphs(CoordinateConverter<?> newConverter) {
        converter = newConverter;
        graphs.clear();
        selected = null;
        String saved = TextUtils.isEmpty(cacheKey) ? null : prefs().getString(cacheKey, null);
        if (saved != null && newConverter != null) {
            CoordinateConverter<DoubleCoordinate> c = (CoordinateConverter<DoubleCoordinate>) newConverter;
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Graph graph = (Graph) Class.forName(item.getString("type")).newInstance();
                    JSONArray points = item.getJSONArray("points");
                    Point[] keyPoints = new Point[points.length()];
                    for (int j = 0; j < points.length(); j++) {
                        JSONArray p = points.optJSONArray(j);
                        if (p != null) {
                            double[] xy = c.toGraph(new DoubleCoordinate(p.getDouble(0), p.getDouble(1)));
                            keyPoints[j] = xy == null ? null : new Point(xy[0], xy[1]);
                        }
                    }
                    graph.setBounds(graphBounds);
                    graph.setCoordinateConverter(newConverter);
                    graph.setKeyPoints(keyPoints);
                    graphs.add(graph);
                }
            } catch (JSONException | ReflectiveOperationException | ClassCastException e) {
                graphs.clear();
            }
        }
        invalidate();
    }

    /**
     * 以真实坐标保存当前图形到 cacheKey 下
     */
    @SuppressWarnings("unchecked")
    public void saveGraphs() {
        if (TextUtils.isEmpty(cacheKey) || converter == null) {
            return;
        }
        CoordinateConverter<CoordinatePoint> c = (CoordinateConverter<CoordinatePoint>) converter;
        JSONArray array = new JSONArray();
        try {
            for (Graph graph : graphs) {
                JSONArray points = new JSONArray();
                for (Point p : graph.getKeyPoints()) {
                    CoordinatePoint real = p == null ? null : c.fromGraph(p.x, p.y);
                    if (real == null) {
                        points.put(JSONObject.NULL);
                    } else {
                        points.put(new JSONArray().put(real.getFirst()).put(real.getSecond()));
                    }
                }
                array.put(new JSONObject().put("type", graph.getClass().getName()).put("points", points));
            }
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(cacheKey, array.toString()).apply();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        graphBounds.set(0, 0, w, h);
        for (Graph graph : graphs) {
            graph.setBounds(graphBounds);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Graph graph : graphs) {
            graph.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editModeOn) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (pendingTool != null) {
                    try {
                        Graph graph = (Graph) pendingTool.newInstance();
                        graph.setBounds(graphBounds);
                        graph.setCoordinateConverter(converter);
                        graph.setPosition(x, y);
                        graphs.add(graph);
                        selectGraph(graph);
                    } catch (ReflectiveOperationException e) {
                        selectGraph(null);
                    }
                    pendingTool = null;
                } else {
                    selectGraph(findGraphAt(x, y));
                }
                if (selected != null) {
                    selected.dispatchTouchEvent(TouchEvent.down(x, y));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.dispatchTouchEvent(TouchEvent.move(x, y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (selected != null) {
                    selected.dispatchTouchEvent(TouchEvent.up(x, y));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (selected != null) {
                    selected.dispatchTouchEvent(TouchEvent.cancel(x, y));
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void selectGraph(Graph graph) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = graph;
        if (graph != null) {
            graph.setSelected(true);
        }
        invalidate();
    }

    /**
     * 关键点离(x, y)最近且在触及范围内的图形
     */
    private Graph findGraphAt(int x, int y) {
        float radius = 20 * getResources().getDisplayMetrics().density;
        Graph found = null;
        double best = radius;
        for (Graph graph : graphs) {
            for (Point p : graph.getKeyPoints()) {
                if (p != null) {
                    double d = Math.hypot(p.x - x, p.y - y);
                    if (d <= best) {
                        best = d;
                        found = graph;
                    }
                }
            }
        }
        return found;
    }
}
