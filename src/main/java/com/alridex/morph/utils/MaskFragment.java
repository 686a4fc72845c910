/*
 * Shows a three-column grid of masks fetched page by page from a server, and adds each page to a
 * list that outlives view rebuilds on the same fragment instance. onViewCreated sets up the grid
 * and a scroll listener, then starts the first request. loadMoreData advances and records the page
 * counter, and getDataFromServer makes the HTTP call on OkHttp's background thread, parses the
 * JSON array into CourseModel items and appends them on the UI thread. The isLoading flag allows
 * one request at a time, an empty page sets isLastPage, and a failed request rolls the counter and
 * record back.
 */
package com.alridex.morph.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alridex.morph.MainActivity;
import com.alridex.morph.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class MaskFragment extends Fragment {

    private View rootView;
    private String url;
    private WebView mWebView;
    private Context mContext;
    SlowdownRecyclerView  communityRecyclerCustomPresets;
    ProgressBar progressBarCommunityPresets;
    PresetAdapterEffects unifiedAdapter;

    /**
     * Backing list shared with the adapter; it is only appended to, on the UI thread, so adapter
     * positions stay in step with it.
     */
    ArrayList<CourseModel> maskList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.mask_fragment, container, false);
        return rootView;
    }

    /**
     * Sent as the VESTRA header on every request by the client's interceptor.
     */
    String API_KEY = "YOUR_API_KEY";
    /**
     * Set when a request starts and cleared only in its UI-thread callback; loadMoreData returns
     * early while it is set, so no second request can overlap.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false; // Set this to true when there are no more pages

    /**
     * Last page requested, 0 meaning none yet; incremented before each request and decremented
     * again when that request fails.
     */
    private int currentPageCommunity = 0;
    /**
     * Page numbers are recorded when the request is sent, and dropped again if it fails. They are
     * always 1 or more, so 0 is never in this list.
     */
    ArrayList<Integer> loadedItems = new ArrayList<>();

    SnapHelper snapHelperCustomPresetsCommunity;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init requirements
        MaterialButton i_backMaterial = rootView.findViewById(R.id.webView_back);
        communityRecyclerCustomPresets = rootView.findViewById(R.id.mask_recycler);
        progressBarCommunityPresets = rootView.findViewById(R.id.progressBarCommunityPreset);
        communityRecyclerCustomPresets.setTag("CLOUD_RECYCLER");

        // Cloud related; the list is kept when the view is rebuilt on the same fragment instance.
        if (maskList == null)
            maskList = new ArrayList<>();
        // The snap helper is also kept across view rebuilds and attached to each new RecyclerView.
        if (snapHelperCustomPresetsCommunity == null)
            snapHelperCustomPresetsCommunity = new StartSnapHelper();
        snapHelperCustomPresetsCommunity.attachToRecyclerView(communityRecyclerCustomPresets);
        // A new adapter wraps the same maskList object, so items loaded before a rebuild appear
        // again without a request.
        unifiedAdapter = new PresetAdapterEffects(mContext, maskList, "cloud");
        communityRecyclerCustomPresets.setAdapter(unifiedAdapter);


        // Cloud related
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
        communityRecyclerCustomPresets.setLayoutManager(gridLayoutManager);

        // The two overrides expose the fragment's own flags to the listener, which decides when to
        // call loadMoreItems.
        communityRecyclerCustomPresets.addOnScrollListener(new RecyclerViewScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                Timber.tag("SCROLL_LISTENER").e("loadMoreItems called. isLoading: " + MaskFragment.this.isLoading + ", isLastPage: " + MaskFragment.this.isLastPage + ", currentPage: " + currentPageCommunity);
                loadMoreData();
            }

            @Override
            public boolean isLastPage() {
                return MaskFragment.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return MaskFragment.this.isLoading;
            }
        });

        communityRecyclerCustomPresets.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Asking the parent not to intercept at the start of each gesture keeps an
                // enclosing scrolling container from taking over the drag, while returning false
                // still lets the RecyclerView handle the event itself.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // Disable parent interception when a touch starts
                    communityRecyclerCustomPresets.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false; // Allow RecyclerView to handle touch events
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });


        Timber.tag("CLOUD_RECYCLER").e("loaded_pages: %s", loadedItems.toString());
        // On a fresh instance the counter is 0, which is never recorded, so page 1 is requested.
        // If the view is rebuilt while the current page is already recorded, no request is made
        // here: the kept list shows the pages loaded so far, and scrolling loads the rest.
        if (!loadedItems.contains(currentPageCommunity)) {
            // Page has not been loaded yet, reset the page counter and make API request
            currentPageCommunity = 0;
            loadMoreData();
        }



        // Calls hideUiAndLock(false) on the host before popping this fragment; the cast requires
        // the fragment to be attached to MainActivity.
        i_backMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)mContext).hideUiAndLock(false);
                getParentFragmentManager().popBackStack();
            }
        });

    }

    /**
     * Requests the page after currentPageCommunity. Example: with the counter at 2 and pages [1,
     * 2] recorded, the counter becomes 3, 3 is recorded and page 3 is requested; if that fails,
     * the callback sets the counter back to 2 and removes 3.
     */
    private void loadMoreData() {
        if (isLoading) return; // Don't load the next page if we're already loading

        isLoading = true;
        progressBarCommunityPresets.setVisibility(View.VISIBLE); // Show loading indicator

        // Increment the current page and add it to the loadedItems list
        int FROM_PAGE = ++currentPageCommunity;
        loadedItems.add(FROM_PAGE);

        Timber.tag("LOAD_MORE_DATA").e("LOADING MORE DATA PAGE" + currentPageCommunity);

        // Get the current number of items in the dataset
        int itemCount = maskList != null ? maskList.size() : 0;

        // Call the getDataFromServer method with the current page and the list to update
        getDataFromServer(currentPageCommunity, maskList, itemCount);
    }

    /**
     * Builds a client whose interceptor adds the key header, then requests base/api/morph?page=N,
     * where the base comes from the masks_api preference or a built-in default. OkHttp calls back
     * on a background thread, so every change to views, flags and the list is posted to the UI
     * thread.
     */
    private void getDataFromServer(int FROM_PAGE, final List<CourseModel> listToUpdate, final int itemCount) {
        Timber.tag("GET_DATA_FROM_SERVER").e("Requesting page: %s", FROM_PAGE);
        Timber.tag("GET_DATA_FROM_SERVER").e("FROM_PAGE: %s", FROM_PAGE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header("VESTRA", API_KEY)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        // HttpUrl.get throws if the stored base string is not a valid http or https URL.
        HttpUrl url = HttpUrl.get(new Prefs(mContext).getString("masks_api", "https://www.masks-api.example")).newBuilder()
                .addPathSegment("api")
                .addPathSegment("morph")
                .addQueryParameter("page", String.valueOf(FROM_PAGE))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ((MainActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        // The failed page is not recorded, so the next request asks for it again.
                        loadedItems.remove(Integer.valueOf(FROM_PAGE));
                        // Resetting the counter means the next loadMoreData asks for the same page
                        // again; e.g. a failed page 3 leaves the counter at 2, and clearing
                        // isLoading lets the next scroll retry.
                        currentPageCommunity = FROM_PAGE - 1;
                        ((MainActivity)mContext).showMessageBox( mContext.getString(R.string.error), mContext.getString(R.string.connection_problem), false, "normal");

                        progressBarCommunityPresets.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The whole body is read on the background thread and parsed as a single JSON
                    // array of mask objects.
                    String data = response.body().string();
                    JsonArray jsonArray = new Gson().fromJson(data, JsonArray.class);

                    // An empty page marks the end, so the scroll listener stops asking for more;
                    // isLoading is still cleared below.
                    if (jsonArray.size() == 0) {
                        isLastPage = true; // If the response data is empty, set isLastPage to true
                    }

                    final List<CourseModel> newItems = new ArrayList<>();
                    for (JsonElement cloudPresetElement : jsonArray) {
                        JsonObject cloudPresetObject = cloudPresetElement.getAsJsonObject();
                        // Objects lacking any of id, name or cover_url are skipped and logged, so
                        // a page can add fewer items than the array holds.
                        if (cloudPresetObject.has("id") && cloudPresetObject.has("name") && cloudPresetObject.has("cover_url")) {
                            int id = cloudPresetObject.get("id").getAsInt();
                            String cloudPresetName = cloudPresetObject.get("name").getAsString();
                            // Without a sha the cover's path, unique to the mask too, is its key.
                            String cloudPresetSha = (cloudPresetObject.has("sha") ? cloudPresetObject.get("sha") : cloudPresetObject.get("cover_url")).getAsString();
                            String cloudPresetImageUrl = cloudPresetObject.get("cover_url").getAsString();
                            // Only the id, name, cover URL and key come from the response; the
                            // other constructor arguments are fixed values.
                            newItems.add(new CourseModel(id, cloudPresetName, cloudPresetImageUrl, "" , "button", "", "", "0", "0", "0", cloudPresetSha));
                        } else {
                            Timber.tag("ServerResponse").e("error");
                        }
                    }
                    ((MainActivity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // positionStart is read on the UI thread just before appending, so the
                            // notified range matches the list. Example: 12 items plus 9 new ones
                            // notifies positions 12 to 20.
                            int positionStart = listToUpdate.size();
                            listToUpdate.addAll(newItems);
                            unifiedAdapter.notifyItemRangeInserted(positionStart, newItems.size());
                            isLoading = false;
                            progressBarCommunityPresets.setVisibility(View.INVISIBLE);
                            // This notice appears only when nothing has been loaded at all, i.e.
                            // the first page came back empty or every object in it was skipped; a
                            // later empty page just stops further loading.
                            if (listToUpdate.size() == 0){
                                ((MainActivity)mContext).showMessageBox(mContext.getString(R.string.notification), mContext.getString(R.string.no_more_presets_to_load),false,"normal");
                            }
                        }
                    });
                } else {
                    // A non-2xx reply is closed and then handled exactly like a network failure,
                    // so the page is rolled back and the error dialog is shown.
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }



    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // WebView state is written into the saved bundle only when a WebView is set.
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            Bundle outState = new Bundle();
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
