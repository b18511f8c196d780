/*
 * Shows the home screen: three horizontal lists of programs, one per level, and buttons for
 * history, favorites and downloads. onCreateView reads paired string and is_video resource arrays
 * per level, wraps each string in a HomeItem, and gives each list a ProgramAdapter plus a click
 * handler that shares the same item list and arrays, so an adapter index maps to the same program
 * everywhere. History and download counts are read from the Room database on the disk executor and
 * posted back to the main thread to label the buttons. The three buttons require a signed-in
 * Firebase user with Plus status, and otherwise show a toast or open the sign-in screen.
 */
package com.dorvevik.voalearningenglish.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.activity.AuthUiActivity;
import com.dorvevik.voalearningenglish.activity.WatchDownloadActivity;
import com.dorvevik.voalearningenglish.activity.WatchFavoriteActivity;
import com.dorvevik.voalearningenglish.activity.WatchHistoryActivity;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.binding.HomeBinding;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.ui.home.item.HomeItem;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * A simple {@link Fragment} subclass.
 */
public final class HomeFragment extends Fragment {

    /**
     * Null until onCreateView inflates the layout; every view access goes through getBinding.
     */
    @Nullable
    private HomeBinding binding;

    /**
     * Fixed at 1, so each list always gets a horizontal LinearLayoutManager. Any value above 1
     * would switch all three lists to a grid with that many spans.
     */
    private final int spanCount = 1;

    @NonNull
    private HomeBinding getBinding() {
        final HomeBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    /**
     * Required empty public constructor
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requireArguments().getString("param1");
            requireArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // Inflate the layout for this fragment
        binding = HomeBinding.inflate(inflater, container, false);
        ConstraintLayout view = getBinding().getRoot();
        // Found through the activity by its host id and handed to all three click handlers, so
        // every program tap navigates inside that host.
        final NavController navController = Navigation.findNavController(
                requireActivity(),
                R.id.nav_host_fragment_activity_main_bottom_navi
        );

        RecyclerView beginProgramRv = getBinding().beginProgramRv;
        // Tells RecyclerView that content changes never resize the list itself, which lets it skip
        // re-measuring.
        beginProgramRv.setHasFixedSize(true);
        beginProgramRv.setLayoutManager((spanCount <= 1) ? new LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
        ) : new GridLayoutManager(
                requireContext(),
                spanCount
        ));
        // Turning off splitting stops simultaneous touches from reaching two children, so two
        // program cards can't be tapped at once.
        beginProgramRv.setMotionEventSplittingEnabled(false);

        // Arrays come in pairs per level: a click handler reads the flag at the same index as the
        // program string. Each flag array must be at least as long as its program array, or a tap
        // throws ArrayIndexOutOfBoundsException.
        String[] beginProgramArr = getResources().getStringArray(R.array.beginning_programs);
        int[] beginIsVideo = getResources().getIntArray(R.array.beginning_is_video);
        String[] interProgramArr = getResources().getStringArray(R.array.inter_programs);
        int[] interIsVideo = getResources().getIntArray(R.array.inter_is_video);
        String[] advanceProgramArr = getResources().getStringArray(R.array.adv_programs);
        int[] advanceIsVideo = getResources().getIntArray(R.array.adv_is_video);

        ArrayList<HomeItem> begin = new ArrayList<>();
        ArrayList<HomeItem> inter = new ArrayList<>();
        ArrayList<HomeItem> advanced = new ArrayList<>();

        for (int i = 0; i < beginProgramArr.length; i++) {
            // Each item gets its index both as a string and as an int, the program string twice,
            // and its level. ProgramAdapter uses the level to pick the image array and the int
            // index to pick the image. For example, the third beginning program gets "2", 2 and
            // level 1.
            begin.add(new HomeItem(String.valueOf(i), beginProgramArr[i], beginProgramArr[i], i, 1));
        }
        for (int i = 0; i < interProgramArr.length; i++) {
            inter.add(new HomeItem(String.valueOf(i), interProgramArr[i], interProgramArr[i], i, 2));
        }
        for (int i = 0; i < advanceProgramArr.length; i++) {
            advanced.add(new HomeItem(String.valueOf(i), advanceProgramArr[i], advanceProgramArr[i], i, 3));
        }

        // The same begin list goes to the adapter and the handler, so the index the adapter
        // reports is valid in the handler's list and arrays.
        ProgramAdapter beginProgramAdapter = new ProgramAdapter(begin, new BeginningClickHandler(beginIsVideo, begin, beginProgramArr, navController));
        beginProgramRv.setAdapter(beginProgramAdapter);

        RecyclerView interProgramRv = getBinding().interProgramRv;
        interProgramRv.setHasFixedSize(true);
        interProgramRv.setLayoutManager((spanCount <= 1) ? new LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
        ) : new GridLayoutManager(
                requireContext(),
                spanCount
        ));
        interProgramRv.setMotionEventSplittingEnabled(false);
        ProgramAdapter interProgramAdapter = new ProgramAdapter(inter, new InterClickHandler(interIsVideo, inter, interProgramArr, navController));
        interProgramRv.setAdapter(interProgramAdapter);

        RecyclerView advanceProgramRv = getBinding().advanceProgramRv;
        advanceProgramRv.setHasFixedSize(true);
        advanceProgramRv.setLayoutManager((spanCount <= 1) ? new LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
        ) : new GridLayoutManager(
                requireContext(),
                spanCount
        ));
        advanceProgramRv.setMotionEventSplittingEnabled(false);
        ProgramAdapter advanceProgramAdapter = new ProgramAdapter(advanced, new AdvancedClickHandler(advanceIsVideo, advanced, advanceProgramArr, navController));
        advanceProgramRv.setAdapter(advanceProgramAdapter);

        // Each lambda passes this fragment to a static handler.
        getBinding().historyButton.setOnClickListener(clickedView -> onHistoryClick(this, clickedView));
        getBinding().favoritesButton.setOnClickListener(clickedView -> onFavoritesClick(this, clickedView));
        getBinding().downloadsButton.setOnClickListener(clickedView -> onDownloadsClick(this, clickedView));

        // load counts off the UI thread
        GlobalApplication.getInstance().executors.diskIO().execute(() -> {
            loadCounts(this);
        });

        return view;
    }

    private static void loadCounts(HomeFragment fragment) {
        // This executes on our background (diskIO) executor
        // The fragment may be detached (the screen left or rotated) before this background task
        // runs; then there is no screen to count for.
        Context context = fragment.getContext();
        // Checked once before querying; the main-thread post below does not check again.
        if (context == null) return;
        MyRoomDatabase database = MyRoomDatabase.Companion.getDatabase(context);

        // 1) get counts (still on background thread)
        int historyCount  = database.historyDao().getCount();
        // Only history and downloads are counted; the favorites button keeps its layout text.
        int downloadCount = database.downloadDao().getCount();

        // 2) switch back to the main thread before touching any View
        GlobalApplication
                .getInstance()
                .executors
                .mainThread()
                .execute(() -> {
                    // now we’re on the UI thread:
                    fragment.getBinding().historyButton.setText("History (" + historyCount + ")");
                    // Both labels are set in one main-thread task, for example "History (3)" and
                    // "Downloads (0)".
                    fragment.getBinding().downloadsButton.setText("Downloads (" + downloadCount + ")");
                });
    }

    /**
     * Three-way gate: signed in and Plus opens WatchHistoryActivity, signed in without Plus shows
     * a toast, and signed out opens AuthUiActivity with FINISH_AFTER_SIGN_IN_KEY set to true.
     */
    private static final void onHistoryClick(HomeFragment fragment, View view) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            if (PreferenceUtils.isPlusUser(fragment.requireContext())) {
                fragment.startActivity(new Intent(
                        fragment.requireContext(),
                        WatchHistoryActivity.class
                ));
            } else {
                Toast.makeText(fragment.requireContext(), "Please upgraded to Plus+ to use this features", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(fragment.requireContext(), AuthUiActivity.class);
            // The same boolean extra is set by all three button handlers before opening sign-in.
            intent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
            fragment.startActivity(intent);
            Toast.makeText(fragment.requireContext(), "Please log in to see History!", Toast.LENGTH_LONG).show();
        }
    }

    private static final void onFavoritesClick(HomeFragment fragment, View view) {
        FirebaseDatabase.getInstance().getReference();

        // Same gate as history: sign-in first, then Plus status, before WatchFavoriteActivity
        // opens.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            if (PreferenceUtils.isPlusUser(fragment.requireContext())) {
                fragment.startActivity(new Intent(
                        fragment.requireContext(),
                        WatchFavoriteActivity.class
                ));
            } else {
                Toast.makeText(fragment.requireContext(), "Please upgraded to Plus+ to use this features", Toast.LENGTH_LONG).show();
            }
        } else {
            // Here the toast is shown before the sign-in screen starts; the history handler starts
            // the screen first.
            Toast.makeText(fragment.requireContext(), "Please log in to see Favorites!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(fragment.requireContext(), AuthUiActivity.class);
            intent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
            fragment.startActivity(intent);
        }
    }

    private static final void onDownloadsClick(HomeFragment fragment, View view) {
        FirebaseDatabase.getInstance().getReference();

        // Same sign-in and Plus gate, leading to WatchDownloadActivity.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            if (PreferenceUtils.isPlusUser(fragment.requireContext())) {
                fragment.startActivity(new Intent(
                        fragment.requireContext(),
                        WatchDownloadActivity.class
                ));
            } else {
                Toast.makeText(fragment.requireContext(), "Please upgraded to Plus+ to use this features", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(fragment.requireContext(), "Please log in to see Downloads!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(fragment.requireContext(), AuthUiActivity.class);
            intent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
            fragment.startActivity(intent);
        }
    }
}
