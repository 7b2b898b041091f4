/*
 * Screen for trying the interval view by hand. A button shows the view, gives it 200 units 2px
 * wide and selects indices 20 to 80, and a TextView prints each index pair the listener reports.
 */
package com.elveza.android.kline.intervalstatistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;

public class TestKLineIntervalStatisticsViewActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_kline_interval_statistics);
        final KLineIntervalStatisticsView statisticsView = (KLineIntervalStatisticsView) findViewById(R.id.statistics_view);
        final TextView textView = (TextView) findViewById(R.id.text);

        statisticsView.setRegionChangedListener(new KLineIntervalStatisticsView.RegionChangedListener() {
            @Override
            public void onRegionChanged(String reason, KLineIntervalStatisticsView.CoordinateSystem coordinateSystem, int startIndex, int endIndex) {
                // Shows the indices the view posts after each drag or setter call.
                textView.setText("startIndex:" + startIndex + "\nendIndex:" + endIndex);
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticsView.setVisibility(View.VISIBLE);
                // This must come before setRegionScope so indices 20 and 80 map to pixels 41 and
                // 161; this call alone already posts one notification with the old edges.
                statisticsView.setCoordinateSystem(new KLineIntervalStatisticsView.CoordinateSystem(200, 2));
                statisticsView.setRegionScope(20, 80);
            }
        });
    }
}
