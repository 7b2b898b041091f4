package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The DDE list of a market, as the money-flow menu opens it: the day-DDX table's columns. */
@RunWith(RobolectricTestRunner.class)
public class DDEListActivityTest {

    @Test
    public void opensTheDayDdxTableOfTheChosenMarket() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDEListActivity.class);
        intent.putExtra("titleName", "DDE决策-沪深A股");
        intent.putExtra("menuIndex", 1);
        DDEListActivity screen = Robolectric.buildActivity(DDEListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        TableView table = (TableView) list.getView().findViewById(R.id.tableView);
        List<String> titles = new ArrayList<>();
        for (Cell cell : table.getTableAdapter().getHeader().getCells()) {
            titles.add(((HeaderCell) cell).getText());
        }
        assertEquals(Arrays.asList("名称", "DDX", "DDY", "DDZ", "最新", "涨幅"), titles);
    }
}
