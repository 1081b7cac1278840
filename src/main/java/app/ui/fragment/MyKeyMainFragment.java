/*
 * Shows a two-column grid of themes and opens a theme's preview, sometimes after an ad. The base
 * class creates a FlashPresenter. onResume asks it to load items, and they arrive in
 * onItemsLoaded, which builds the ThemeAdapter on the first load and attaches it to the grid. A
 * theme tap goes to handleIntent, which stores the intent in pendingIntent and decides whether an
 * ad applies. openPreview then starts the intent directly or goes through showAd. showAd can show
 * an AdDialogFragment whose resume callback runs onAdFinished, which starts pendingIntent and then
 * shows the full ad.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.flash.FlashPresenter;
import app.mvp.flash.ListCallback;
import app.mvp.flash.MaterialLoader;
import app.theme.adapter.ThemeAdapter;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.ad.MyKeyAdController;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AdDialogFragment;
import color.phone.call.fast.flash.screen.flashlight.utils.AdInitUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.ClickAdUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.DensityUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;

import java.util.List;

public class MyKeyMainFragment extends MvpFragment<MyKeyMainFragment,FlashPresenter> implements ListCallback {
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    private AdDialogFragment adDialog;

    private Intent pendingIntent;

    private boolean shouldShowAd = false;
    public MyKeyMainFragment() {
        // The handler is created but not kept
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 0 reloads the list, but only while an activity is present and not
                // finishing. 1 and 2 share the network-error toast, shown only while the fragment
                // is added.
                switch (msg.arg1) {
                    case 0:
                        if (getActivity() != null) {
                            if (!getActivity().isFinishing()) {
                                presenter.initRecycle(getActivity(),-100);
                            }
                        }
                        break;
                    case 1:
                    case 2:

                        if (MyKeyMainFragment.this != null ) {
                            if ( MyKeyMainFragment.this.isAdded()) {
                                Toast.makeText(getActivity().getApplicationContext(), R.string.mykey_network_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }

            }
        };
    }

    @Override
    public FlashPresenter create() {
        // Each call builds a new presenter with its own MaterialLoader. The base class calls this
        // on every activity creation.
        return new FlashPresenter(new MaterialLoader());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first so the presenter is created and bound before the grid is set up.
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overrides the base onCreateView, so customView is not used by this class.
        View view = inflater.inflate(R.layout.layout_main_home_fragment, null);
        initAll();
        return view;
    }

    private void setupRecyclerView() {
        wrapString("1");
        // Searches the activity's whole window, which includes this fragment's view once it is
        // attached. By onActivityCreated it is.
        recyclerView = getActivity().findViewById(R.id.id_main_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // l_t_r is 5dp in pixels. t_b is 0dp halved, which is 0, so every offset starts at
                // zero.
                int l_t_r = DensityUtils.dp2px(ColorCallApplication.getContext(), 5);
                int t_b = DensityUtils.dp2px(ColorCallApplication.getContext(), 0) / 2;
                outRect.set(t_b, t_b, t_b, t_b);
                // Positions 0 and 1 form the first row of the two-column grid and get top spacing.
                if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = l_t_r;
                }
                // Gives the last row bottom spacing. With 6 items, positions 4 and 5 qualify. With
                // 5 items, only position 4 does.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ||
                        (parent.getAdapter().getItemCount() % 2 == 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2)) {
                    outRect.bottom = l_t_r;
                }
                // Even positions sit in the left column and get left spacing. Odd positions get
                // right spacing.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = l_t_r;
                } else {
                    outRect.right = l_t_r;
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

        });

        //初始化firstRequest的值
        if(PrefsHelper.getBooleanOr("mykey_firstRequest",true)){
            PrefsHelper.putBoolean("mykey_firstRequest",false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the existing adapter, then requests the items again, so every resume triggers a
        // load.
        if (recyclerView != null) {
            if ( recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
                if (DensityUtils.shouldAdjustWindow(getActivity())) {
                    DensityUtils.adjustWindow(getActivity().getWindow());
                }
        presenter.initRecycle(getActivity(),-100);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next onItemsLoaded build a new ThemeAdapter and set it on
        // the grid.
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void initAll() {
        for (int i = 0; i < 2; i++) {
            accumulate(i);
        }
    }

    @Override
    public int sum(int a, int b) {
        return a + b;
    }

    @Override
    public int plusTwo(int a) {
        a++;
        a++;
        return a;
    }

    @Override
    public int accumulate(int a) {
        int sum = 2;
        for (int i = 0; i < 3; i++) {
            sum += a;
        }
        return sum;
    }

    public String wrapString(String s) {
        // Prefixes "st", so "1" gives "st1".
        return "st" + s;
    }

    public static String tag;


    /**
     * Runs from the ad dialog's resume callback. Any failure, including one from dismiss, is
     * swallowed. The preview is started before the full ad is requested for the same key.
     */
    private void onAdFinished(String item){
        try {
            android.util.Log.d(ColorCallApplication.TAG, "MyKeyMainThemeFragment setMyKeyOnShowingAdListener");
            if (adDialog!=null){
                try {
                    adDialog.dismiss();
                }catch (Exception e){
                }
            }

            startActivity(pendingIntent);
            MyKeyAdController.getInstance(getActivity()).showFullAd(item);
        }catch (Exception e){
        }
    }

    private void handleIntent(Context mContext,Intent intent){
        // Kept in a field so showAd and onAdFinished can start it later. shouldShowAd is
        // re-evaluated on every tap.
        pendingIntent = intent;
        shouldShowAd = AdInitUtils.shouldShowAd(mContext);
        openPreview(pendingIntent,shouldShowAd);
    }

    private void openPreview(Intent intent,Boolean shouldShowAd){
        // A null intent does nothing: no activity starts and no ad is shown.
        if (intent == null){
            return;
        }
        android.util.Log.d(ColorCallApplication.TAG, "MyKeyMainThemeFragment openPreviewActivity shouldShowAd="+shouldShowAd);

        if ( shouldShowAd){
            android.util.Log.d(ColorCallApplication.TAG, "MyKeyMainThemeFragment shouldShowAd="+shouldShowAd);
            showAd();
        } else {
            startActivity(intent);
        }
    }

    private void showAd() {
        plusTwo(1);
        android.util.Log.d(ColorCallApplication.TAG, "MyKeyMainThemeFragment showAd()");
        ClickAdUtils.getClickAd();
        String clickAd = "click_ad";
        android.util.Log.d(ColorCallApplication.TAG, "MyKeyMainThemeFragment showAd() clickAd=" + clickAd);
        // clickAd is the constant "click_ad", so this check always passes.
        if (!TextUtils.isEmpty(clickAd)) {

            // If the ad is not ready, the preview opens with no ad. If it is ready, checkShowRate
            // chooses between the waiting dialog and starting the preview followed at once by the
            // full ad.
            if (MyKeyAdController.getInstance(getActivity()).isAdReady(clickAd)) {
                android.util.Log.d(ColorCallApplication.TAG, "MyKeyMainThemeFragment showShowingAdDialog(clickAd)");
                if (AdInitUtils.checkShowRate("mykey_click_processing_show_rate")){
                    showAdDialog(clickAd);
                }else {
                    startActivity(pendingIntent);
                    MyKeyAdController.getInstance(getActivity()).showFullAd(clickAd);
                }

            }else {
                startActivity(pendingIntent);
            }
        }
    }


    public void initAdDialog(String item) {
        android.util.Log.d(ColorCallApplication.TAG, "MyKeyMainThemeFragment initShowingAdDialogFragment()");
        adDialog = new AdDialogFragment();
        // A new dialog is built on each call. The callback captures item, so onAdFinished shows
        // the ad for the same key.
        adDialog.setOnResumeCallback(()->onAdFinished(item));
    }

    public void showAdDialog(String item) {
        android.util.Log.d(ColorCallApplication.TAG, "MyKeyMainThemeFragment showShowingAdDialog()");
        initAdDialog(item);

        // Flushes pending transactions so isAdded reflects any earlier show. The dialog is skipped
        // if it is already added or the activity is finishing.
        getActivity().getSupportFragmentManager().executePendingTransactions();
        if (adDialog.isAdded() || getActivity().isFinishing()) {
        } else {
            adDialog.show(getActivity().getSupportFragmentManager(), AdDialogFragment.class.getName());
        }
    }
    @Override
    public void onItemsLoaded(List items, int totalAmount) {
        // On later loads the existing adapter is only notified. The items argument is used only
        // when the first adapter is built.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }else {
            adapter = new ThemeAdapter(getActivity(), items);
            if (recyclerView!=null) {
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        // Runs on every load and replaces the previous click listener with one that routes taps to
        // handleIntent.
        adapter.setOnThemeClickListener((mContext,intent)->{
            handleIntent(mContext,intent);
        });
    }
}
