/*
 * Keeps a process-wide list of codes for stock type T56_OPTION, filled from a P5068 socket
 * request, and answers membership checks against it. refreshOptionCodes builds and starts the
 * request job. Each response callback clears the list and refills it from the response rows. Until
 * the first response arrives the list is empty, so isOptionCode returns false for every code. Each
 * call to refreshOptionCodes starts another job.
 */
package com.elveza.stock.manager;

import android.support.annotation.Nullable;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OptionIndexManager {

    private static final String TAG = "OptionIndexManager";

    /**
     * The copy-on-write list lets isOptionCode read while the callback rewrites it. A lookup that
     * runs between the clear and the refill can still miss a code.
     */
    private static final List<String> optionCodes = new CopyOnWriteArrayList<>();

    /**
     * 刷新期权 codes
     * P: 5068
     */
    public static void refreshOptionCodes() {
        TypedDataMap p5068RequestData = new TypedDataMap();
        p5068RequestData.put2(P5068Fields.requestId, 1);
        p5068RequestData.put2(P5068Fields.backup, 1);
        p5068RequestData.put2(P5068Fields.stockType, StockType.T56_OPTION);
        p5068RequestData.put2(P5068Fields.sortFieldValue, (short) 0);
        p5068RequestData.put2(P5068Fields.sortType, SortType.ASC);
        p5068RequestData.put2(P5068Fields.startPosition, (short) 0);
        // The request starts at position 0 with a count of 100, sorted ascending on sort field 0.
        p5068RequestData.put2(P5068Fields.requestCount, (short) 100);
        // Only the code field is requested, so each response row is read for that field alone.
        p5068RequestData.put2(P5068Fields.fieldArray, new SocketField[]{P5068Fields.code});

        // The job is set to LoopJob's default mode. The callback rebuilds the whole list each time
        // it runs.
        SocketRequestBuilder.create(new P5068Fields(), TAG)
                .setRequestData(p5068RequestData)
                .setLoopMode(LoopJob.DEFAULT_MODE)
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // A null tableData would make the for-each below throw.
                        List<TypedDataMap> result = job.getResponse().get(P5068Fields.tableData);
                        // The list is cleared and refilled rather than swapped in one step.
                        optionCodes.clear();
                        for (TypedDataMap map :
                                result) {
                            optionCodes.add(map.get(P5068Fields.code));
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Null returns false. Other codes need an exact string match with equals.
     */
    public static boolean isOptionCode(@Nullable String code) {
        if (code == null) return false;
        return optionCodes.contains(code);
    }

}
