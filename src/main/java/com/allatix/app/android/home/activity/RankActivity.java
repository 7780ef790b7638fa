/*
 * Loads the star ranking once in onCreate and splits it. The first entries, up to three, are
 * written into the podium TextViews through TOP_IDS, and the rest is copied into the
 * RecyclerView's adapter. The adapter's image loads use a view-less fragment that is added
 * synchronously before the adapter is built. onDestroy cancels the request, which is tagged with
 * toString(), and dismisses the rule popup.
 */
package com.allatix.app.android.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatix.app.android.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.core.ui.BaseActivity;
import app.common.util.HttpManager;
import app.common.util.ToastUtils;
import app.common.util.popup.PopupHelper;
import app.data.remote.bean.RankItem;
import app.home.adapter.RankListAdapter;
import app.home.callback.RankPopupCallback;

/**
 * The star ranking: the first three on the podium, the rest numbered from 4 in the list; the rule
 * icon opens the rank popup.
 */
public class RankActivity extends BaseActivity {

    /**
     * Indexed by rank minus one, so the entry at list position i fills TOP_IDS[i].
     */
    public static final int[] TOP_IDS = {R.id.tv_top1, R.id.tv_top2, R.id.tv_top3};

    public PopupWindow rankPopup;
    public RankListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RankActivity.class));
    }

    public static PopupWindow getRankPopup(RankActivity activity) {
        return activity.rankPopup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // The list's image loads are scoped to a fragment: a view-less one living with this screen.
        Fragment scope = new Fragment();
        // commitNow attaches the fragment before the adapter receives it, instead of on a later
        // main-thread pass.
        getSupportFragmentManager().beginTransaction().add(scope, "rank").commitNow();
        adapter = new RankListAdapter(scope);
        RecyclerView list = findViewById(R.id.rv_rank);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        rankPopup = PopupHelper.create(this, R.layout.pop_rank_rule, new RankPopupCallback(this));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_rank_rule).setOnClickListener(v -> rankPopup.showAtLocation(v, Gravity.CENTER, 0, 0));
        HttpManager.getInstance().post(toString(), "/rank/list", null, new TypeToken<List<RankItem>>() {
        }.getType(), new HttpManager.Callback<List<RankItem>>() {
            @Override
            public void onSuccess(List<RankItem> data) {
                // For 2 entries, top is 2: ranks 1 and 2 are written, the third podium text keeps
                // whatever the layout gives it, and the list gets nothing. For 10 entries, the
                // list gets positions 3 to 9, which are ranks 4 to 10.
                int top = Math.min(3, data.size());
                for (int i = 0; i < top; i++) {
                    RankItem item = data.get(i);
                    ((TextView) findViewById(TOP_IDS[i])).setText(getString(R.string.rank_top, i + 1, item.nickname, item.starNum));
                }
                // subList is only a view of data, so it is copied into a list of its own.
                adapter.setList(new ArrayList<>(data.subList(top, data.size())));
            }

            @Override
            public void onError(int code, String msg) {
                // On failure only a toast shows; the podium and the list stay unfilled.
                ToastUtils.show(R.string.rank_load_failed);
            }
        });
    }

    @Override
    protected void onDestroy() {
        HttpManager.getInstance().cancelTag(toString());
        rankPopup.dismiss();
        super.onDestroy();
    }
}
