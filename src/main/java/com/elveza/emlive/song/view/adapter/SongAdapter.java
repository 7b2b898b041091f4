package com.elveza.emlive.song.view.adapter;

import android.app.Fragment;
import com.elveza.emlive.song.view.fragment.SearchSongFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.elveza.emlive.sdk.song.model.SongResultEntity;
import java.util.ArrayList;
import java.util.List;

public interface SongAdapter {

    public interface OnItemClickListener {
    }

    void a(int arg0, boolean arg1);

    void a(e arg0);

    void setOnSongClickListener(SearchSongFragment onSongClickListener);

    void a(View arg0);

    void d(View arg0);

    Object e();

    void k();

    void a(ArrayList arg0);

    void c(View arg0);

    void setKeyword(String keyword);

    void a(List arg0);

    void notifyDataSetChanged();

    void a(List arg0, boolean arg1);

    void c(RecyclerView arg0);

    List<SongResultEntity> a();

    void b(RecyclerView arg0);

    void setOnSongClickListener(HotSongFragment onSongClickListener);

    void setOnSongClickListener(Fragment onSongClickListener);
}
