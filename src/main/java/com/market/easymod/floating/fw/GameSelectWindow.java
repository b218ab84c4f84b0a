/*
 * Lists the running apps reported by InstalledAppManager in a RecyclerView, and switches between a
 * loading or empty notice and the list. initView must run before loadGames, because it looks up
 * the views and creates the adapter. setSelectListener must come before initView, because initView
 * hands the listener to the adapter only at that moment. loadGames fetches the list on the calling
 * thread, refills games and then shows the result.
 */
package com.market.easymod.floating.fw;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.config.AppInfo;
import com.market.easymod.floating.fw.widget.LoadingAnimationView;
import com.market.easymod.floating.fw.widget.game.GameItemAdapter;
import com.market.easymod.floating.fw.widget.game.GameItemClickListener;
import com.market.easymod.floating.helper.InstalledAppManager;

import java.util.ArrayList;
import java.util.List;

public class GameSelectWindow extends FloatingWindow {

    private static final String TAG = "GameSelectWindow";

    private View resultLayout;
    private LoadingAnimationView loadingView;
    private TextView noticeView;

    private RecyclerView gameList;
    private GameItemAdapter adapter;
    /**
     * loadGames clears and refills this list and then notifies the adapter that received it
     * through setItems.
     */
    private List<AppInfo> games = new ArrayList<>();
    private GameItemClickListener selectListener;

    private void showLoading() {
        resultLayout.setVisibility(View.VISIBLE);
        gameList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noticeView.setText(VirtualFloating.getInstance().getString(R.string.text_vs_game_loading));
    }

    private void showResult() {
        // An empty list keeps the notice area up, hides the spinner and shows the no-results text.
        // Otherwise the whole notice area is hidden and the list is shown.
        if (games.isEmpty()) {
            resultLayout.setVisibility(View.VISIBLE);
            gameList.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            noticeView.setText(VirtualFloating.getInstance().getString(R.string.text_vs_game_load_result_none));
        } else {
            resultLayout.setVisibility(View.GONE);
            gameList.setVisibility(View.VISIBLE);
        }
    }

    public void loadGames() {
        showLoading();
        // A null or empty result leaves games empty, which leads to the no-results notice.
        List<AppInfo> appInfos = InstalledAppManager.getInstance().getRunningProcesses(VirtualFloating.getInstance(), VirtualFloating.getInstance().getHostPackageName());
        games.clear();
        if (null != appInfos && !appInfos.isEmpty()) {
            games.addAll(appInfos);
        }
        // The adapter is notified before the list becomes visible in showResult.
        adapter.notifyDataSetChanged();
        showResult();
    }

    public void setSelectListener(GameItemClickListener listener) {
        selectListener = listener;
    }

    @Override
    public void initView() {
        super.initView();
        // From Android P on, the window may extend into a short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        findView(R.id.virtual_floating_game_select_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button does not hide anything itself; it reports the current position
                // to the position listener.
                onDimensionChanged(position[0], position[1]);
            }
        });
        resultLayout = findView(R.id.virtual_floating_game_result_layout);
        loadingView = findView(R.id.virtual_floating_game_result_loading);
        noticeView = findView(R.id.virtual_floating_game_result_notice);
        adapter = new GameItemAdapter();
        adapter.setItems(games);
        gameList = findView(R.id.layout_recycleview);
        gameList.setLayoutManager(new LinearLayoutManager(VirtualFloating.getInstance()));
        gameList.setAdapter(adapter);
        // The listener is read now, so calling setSelectListener after initView does not reach the
        // adapter.
        adapter.setClickListener(selectListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.virtual_em_game_select;
    }
}
