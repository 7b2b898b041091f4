package com.elveza.android.lib.content.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.network.connect.EMRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A content list shown by the simple presenter, switching between its rows and the loading view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleListPresenterTest {

    private String loadingState = "";

    private static class Rows extends ListRequest<List<String>, String> {
        EMRequest last;

        Rows(ModelCallback callback) {
            super(false, callback);
        }

        protected EMRequest buildRequest() {
            return last = new EMRequest();
        }
        protected EMRequest buildMoreRequest() {
            return null;
        }
        protected boolean fillListData(List<String> page, boolean refresh) {
            dataList.addAll(page);
            return false;
        }
    }

    private static class Adapter extends DataListAdapter<String, RecyclerView.ViewHolder> {
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    private class Loading implements LoadingController {
        public void load() { loadingState = "load"; }
        public void hint(String hintText) { loadingState = "hint " + hintText; }
        public void hide() { loadingState = "hide"; }
        public void setOnHintClickListener(HintClickListener onHintClickListener) { }
        public void hint(int imageRes, String hintText) { loadingState = "hint " + hintText; }
    }

    @Test
    public void aFailedReloadShowsTheRowsAlreadyListedAgain() {
        final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        final Rows[] rows = new Rows[1];
        SimpleListPresenter<Rows, Adapter> presenter = new SimpleListPresenter<>(new ListHost<Rows, Adapter>() {
            public Rows onCreateAndRegisterModel(ModelCallback callback) {
                return rows[0] = new Rows(callback);
            }
            public Adapter onCreateAdapter() {
                return new Adapter();
            }
            public String onGetNoDateHint() {
                return null;
            }
            public void onCustomizeRecyclerView(RecyclerView recyclerView) {
            }
        });
        presenter.initialize(new ViewProvider() {
            public RecyclerView getRecyclerView() {
                return list;
            }
            public LoadingController getLoadingView() {
                return new Loading();
            }
        });
        rows[0].getDataList().add("600519");

        // the hint click reloads with the list hidden, and the reload fails
        presenter.showLoadingViewAndLoadData();
        rows[0].onError(rows[0].last.requestId, -1, "超时", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("hide", loadingState);
    }
}
