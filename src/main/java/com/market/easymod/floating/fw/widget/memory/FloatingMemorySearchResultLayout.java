/*
 * Shows the progress and outcome of a memory search: a searching state with a loading view, then
 * one of four outcome states chosen by result count, with the result list shown only when the
 * count is at most MemorySearcher.RESULT_LIMIT. Search progress and finish callbacks post their
 * work to the view, so UI changes run on the view's own thread. Re-search, continue and edit
 * actions from the buttons and rows pass through to an outer listener set with
 * setOnFloatingMemoryResultListener. onFinishInflate must run before setConfigBean, which attaches
 * the layout manager and adapter to the list.
 */
package com.market.easymod.floating.fw.widget.memory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.config.FloatingState;
import com.market.easymod.floating.fw.widget.LoadingAnimationView;
import com.market.easymod.floating.helper.memory.search.MemorySearcher;
import com.market.easymod.floating.helper.memory.search.SearchListener;
import com.market.easymod.floating.helper.memory.search.SearchState;

import java.util.ArrayList;
import java.util.List;

public class FloatingMemorySearchResultLayout extends LinearLayout implements OnFloatingMemoryResultListener, SearchListener {
   private OnFloatingMemoryResultListener resultListener;

   private View resultView;
   private View failView;
   private LoadingAnimationView loadingView;
   private View dataView;
   private TextView numText;
   private TextView noticeText;
   private View reSearchButton;
   private View goOnButton;
   private FloatingMemoryResultAdapter adapter;
   private RecyclerView recyclerView;

   /**
    * The adapter holds this same list object, so rows update by changing this list in place and
    * then notifying the adapter.
    */
   private List<FloatingMemoryItem> resultItems = new ArrayList<>();
   /**
    * The adapter gets false in onFinishInflate, and setConfigBean replaces it before the adapter
    * is attached, so every holder sees the final value.
    */
   private boolean is32Bit;

   /**
    * Only decides which notice text showResultState uses for counts above the list limit; it
    * defaults to NORMAL.
    */
   private MemoryType memoryType = MemoryType.NORMAL;

   public FloatingMemorySearchResultLayout(Context context) {
      super(context);
   }

   public FloatingMemorySearchResultLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * 显示搜索完毕之后的各种状态
    * @param count 结果数量
    * @param isFuzzy 是否模糊搜索
    */
   private void showResultState(long count, boolean isFuzzy) {
      // Buttons become clickable again once any outcome state is shown, undoing the lock set by
      // showSearchingState.
      setButtonsClickable(true);

      // Counts fall into four ranges: zero, one up to RESULT_LIMIT, above that but below
      // MAX_COUNT, and MAX_COUNT or more; only the second range shows the result list.
      if (count == 0) {
         // 结果为0
         failView.setVisibility(View.VISIBLE);
         dataView.setVisibility(View.GONE);
         loadingView.setVisibility(View.GONE);

         failView.setVisibility(View.VISIBLE);
         noticeText.setVisibility(View.VISIBLE);
         noticeText.setText(VirtualFloating.getInstance().getString(R.string.text_vs_memory_searching_result_none));
         return;
      }

      // Only this branch hides resultView; the other outcome branches leave it visible as
      // showSearchingState set it.
      if (count <= MemorySearcher.RESULT_LIMIT) {
         // 结果大于0但小于等于100
         resultView.setVisibility(View.GONE);
         dataView.setVisibility(View.VISIBLE);
         loadingView.setVisibility(View.GONE);

         numText.setText(VirtualFloating.getInstance().getString(R.string.text_vs_memory_result_num_1, count));
         return;
      }
      // For a count above the list limit but below MAX_COUNT, fuzzy mode picks the third count
      // message and any other mode the second, each formatted with the count.
      if (count < MemorySearcher.MAX_COUNT) {
         // 大于100小于1000000
         failView.setVisibility(View.VISIBLE);
         dataView.setVisibility(View.GONE);
         loadingView.setVisibility(View.GONE);

         // failView is made visible above and hidden here, so this state ends with only noticeText
         // showing the count message.
         failView.setVisibility(View.GONE);
         noticeText.setVisibility(View.VISIBLE);
         int msgId = isFuzzy ? R.string.text_vs_memory_result_num_3 : R.string.text_vs_memory_result_num_2;
         noticeText.setText(VirtualFloating.getInstance().
               getString(msgId, count));
         return;
      }

      // 大于1000000
      failView.setVisibility(View.VISIBLE);
      dataView.setVisibility(View.GONE);
      loadingView.setVisibility(View.GONE);

      failView.setVisibility(View.GONE);
      noticeText.setVisibility(View.VISIBLE);
      noticeText.setText(VirtualFloating.getInstance().getString(R.string.text_vs_memory_result_num_limit));
   }

   private void clearResults() {
      // The adapter exists only after onFinishInflate, so clearing is skipped before then.
      if (adapter != null) {
         resultItems.clear();
         adapter.notifyDataSetChanged();
      }
      showSearchingState();
   }

   private boolean isFuzzyMode() {
      // A null type, NORMAL and FEDERATED all count as not fuzzy.
      return this.memoryType != null && MemoryType.FUZZY.equals(this.memoryType);
   }

   @Override
   public void onReSearch() {
      // The list is cleared and the searching state shown before the outer listener is told, so
      // the UI is already reset when that listener reacts.
      clearResults();

      if (resultListener != null) {
         resultListener.onReSearch();
      }
   }

   /**
    * Gives the same result as refreshResultCount; the int count is widened to long for
    * showResultState.
    */
   public void showResultCount(int count) {
      showResultState(count, isFuzzyMode());
   }

   @Override
   public void onEditItem(FloatingMemoryItem item) {
      if (resultListener != null) {
         resultListener.onEditItem(item);
      }
   }

   /**
    * Nothing happens at search start; the searching state is shown through showSearchingState,
    * restartSearch or onReSearch instead.
    */
   @Override
   public void onStart(SearchState state) {

   }

   public void setItems(List<FloatingMemoryItem> items) {
      // Contents are replaced in place rather than by swapping the list, because the adapter holds
      // this same list object.
      resultItems.clear();
      resultItems.addAll(items);
      adapter.notifyDataSetChanged();
   }

   @Override
   public void onGoOn() {
      if (resultListener != null) {
         resultListener.onGoOn();
      }
   }

   public void refreshResultCount(int count) {
      showResultState(count, isFuzzyMode());
   }

   public void addItem(FloatingMemoryItem item) {
      // The old size is the new item's position, which the insertion notice needs.
      int size = resultItems.size();
      resultItems.add(item);
      adapter.notifyItemInserted(size);
   }

   @Override
   public void onProgress(SearchState state) {
      // state.count and state.results are read when the posted runnable runs, not when the
      // callback arrives.
      post(new Runnable() {
         @Override
         public void run() {
            showResultState(state.count, isFuzzyMode());
            // Rows are replaced only when the count fits the list limit; above it the earlier rows
            // stay in the adapter while dataView is hidden.
            if (state.count <= MemorySearcher.RESULT_LIMIT) {
               setItems(state.results);
            }
         }
      });
   }

   public void restartSearch() {
      if (adapter != null) {
         resultItems.clear();
         adapter.notifyDataSetChanged();
      }
      showSearchingState();
   }

   @Override
   public void onFinish(SearchState state) {
      // Handled the same way as onProgress, so the final state replaces whatever the last progress
      // update showed.
      post(new Runnable() {
         @Override
         public void run() {
            showResultState(state.count, isFuzzyMode());
            if (state.count <= MemorySearcher.RESULT_LIMIT) {
               setItems(state.results);
            }
         }
      });
   }

   // 显示正在搜索的状态UI
   public void showSearchingState() {
      // Buttons are locked while searching and unlocked by showResultState.
      setButtonsClickable(false);
      noticeText.setText(VirtualFloating.getInstance().getString(R.string.text_vs_memory_searching));
      noticeText.setVisibility(View.VISIBLE);
      loadingView.setVisibility(View.VISIBLE);

      // resultView stays visible until a count within the list limit is shown.
      resultView.setVisibility(View.VISIBLE);
      failView.setVisibility(View.GONE);
      dataView.setVisibility(View.GONE);
   }

   public void notifyDataChanged() {
      adapter.notifyDataSetChanged();
   }

   public boolean isLoading() {
      // Loading is judged from the spinner, which only showSearchingState turns on and every
      // outcome state turns off.
      return loadingView.getVisibility() == View.VISIBLE;
   }

   public long getResultSize() {
      // Counts only the rows held here, not the search's total count, which can be far larger.
      return resultItems == null || resultItems.isEmpty() ? 0 : resultItems.size();
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();

      resultView = findViewById(R.id.virtual_floating_memory_result_layout);
      failView = findViewById(R.id.virtual_floating_memory_result_fail);
      loadingView = findViewById(R.id.virtual_floating_memory_result_loading);
      dataView = findViewById(R.id.virtual_floating_memory_result_data_layout);

      numText = findViewById(R.id.virtual_floating_memory_result_num);
      noticeText = findViewById(R.id.virtual_floating_memory_result_notice);
      reSearchButton = findViewById(R.id.virtual_floating_memory_result_re_search);
      reSearchButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            onReSearch();
         }
      });
      goOnButton = findViewById(R.id.virtual_floating_memory_result_goon);
      goOnButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            onGoOn();
         }
      });

      // The adapter is built here but attached to the list only in setConfigBean.
      adapter = new FloatingMemoryResultAdapter();
      adapter.setUse32Bit(is32Bit);
      adapter.setListener(this);
      // Passes the shared list itself, so later changes to resultItems are seen by the adapter.
      adapter.setItems(resultItems);

      recyclerView = findViewById(R.id.layout_recycleview);
   }

   public void setConfigBean(FloatingState configBean) {
      // set for a game installed or run as 32-bit (see VirtualFloating.setSelectedGame / setPackageInfo)
      is32Bit = VirtualFloating.getInstance().isGame32Bit();
      // Set before setAdapter, so holders created by the list format addresses with the game's
      // address width.
      adapter.setUse32Bit(is32Bit);
      // The layout manager takes the activity from the config bean as its context.
      recyclerView.setLayoutManager(new LinearLayoutManager(configBean.activity));
      recyclerView.setAdapter(adapter);
      noticeText = findViewById(R.id.virtual_floating_memory_result_notice);
   }

   public void setButtonsClickable(boolean clickable) {
      // Only clickability changes; the buttons stay visible while a search runs.
      reSearchButton.setClickable(clickable);
      goOnButton.setClickable(clickable);
   }


   public void setMemoryType(MemoryType memoryType) {
      this.memoryType = memoryType;
   }

   public void setOnFloatingMemoryResultListener(OnFloatingMemoryResultListener listener) {
      this.resultListener = listener;
   }
}
