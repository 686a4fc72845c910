/*
 * Triggers loading of the next page while a LinearLayoutManager list scrolls, once the visible
 * window comes within three rows of the last loaded row. Subclasses report whether a load is
 * running or the last page has been reached.
 */
package com.alridex.morph.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewScrollListener extends  RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public RecyclerViewScrollListener (LinearLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if(!isLoading() && !isLastPage())
        {
            // With 5 rows visible from index 12 and 20 rows loaded, 17 >= 17, so a load fires. A
            // negative first index means nothing is laid out yet.
            if(visibleItemCount + firstVisibleItemPosition >= totalItemCount -3 && firstVisibleItemPosition  >= 0)
            {
                loadMoreItems();
            }
        }

    }

    protected abstract void loadMoreItems();
    public abstract boolean isLoading();
    public abstract boolean isLastPage();
}
