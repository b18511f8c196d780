/*
 * Plays one VOA video with custom controls, a favorite toggle, view counting and a viewing history
 * entry. onCreate may show a full-screen ad, then reads a media thumb from the intent and queries
 * Firestore for the matching video. onVideoQuerySuccess then counts the view, picks a stream URL,
 * loads the favorite state and records history. Playback starts in the prepared callback and again
 * when an ad is dismissed, and the adShowing flag turns startPlayback into a no-op while an ad is
 * up. A main-thread runnable copies the position into the seek bar from startPlayback until
 * pausePlayback, and the speed index and position survive recreation through the saved-state
 * bundle.
 */
package com.dorvevik.voalearningenglish.ui.media;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvevik.voalearningenglish.AppConstants;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.activity.AuthUiActivity;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.binding.ActivityPlayerBinding;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.model.HistoryEntry;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.dorvevik.voalearningenglish.model.VOAMediaThumb;
import com.dorvevik.voalearningenglish.model.VOAVideo;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;
import com.dorvevik.voalearningenglish.util.TextFormatter;
import com.dorvevik.voalearningenglish.utils.ad.FullScreenAdManager;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayerActivity extends AppCompatActivity
{
   /**
    * Public and also reached through getBinding, which FavoriteStateListener uses to reach the
    * favorite toggle.
    */
   public ActivityPlayerBinding binding;
   private AlertDialog       speedDialog;
   private VOAVideo          video;
   private VOAMediaThumb videoThumb;
   private boolean adShowing;
   /** The position saved before the activity was recreated, sought once the media is prepared. */
   private long restoredPosition;
   /** The favorite toggle's listener, set aside while FavoriteStateListener shows the stored state. */
   CompoundButton.OnCheckedChangeListener favoriteListener;

   /**
    * An index shared by AppConstants.PLAYBACK_SPEED_VALUES and PLAYBACK_SPEED_LABELS, which the
    * speed dialog treats as parallel arrays. It starts at 2 and is applied again on every prepare.
    */
   private int  playbackSpeedIndex = 2;
   private boolean   controlsVisible       = true;
   /**
    * Bound to the main looper so that progressUpdater, which touches views, always runs on the UI
    * thread.
    */
   private Handler   handler               = new Handler(Looper.getMainLooper());
   /**
    * Reposts itself every 200 ms. Positions are milliseconds cast to int, the same unit as the
    * seek bar maximum set in onPrepared. It stops only through removeCallbacks, in pausePlayback,
    * at the start of a seek drag and in onDestroy.
    */
   private Runnable  progressUpdater       = new Runnable()
   {
      @Override
      public void run()
      {
         binding.seekBar.setProgress((int) binding.videoView.getCurrentPosition());
         binding.currentTimeText.setText(TextFormatter.formatTime(binding.videoView.getCurrentPosition()));
         handler.postDelayed(this, 200);
      }
   };

   /**
    * The index is stored first so onSaveInstanceState keeps it and onPrepared can apply it again.
    * An index outside the values array throws.
    */
   private void setPlaybackSpeed(int index)
   {
      playbackSpeedIndex = index;
      binding.videoView.setPlaybackSpeed(AppConstants.PLAYBACK_SPEED_VALUES[playbackSpeedIndex].floatValue());
   }

   public final ActivityPlayerBinding getBinding()
   {
      return binding;
   }

   public final void setBinding(ActivityPlayerBinding binding)
   {
      this.binding = binding;
   }

   public final Handler getHandler()
   {
      return handler;
   }

   public final Runnable getProgressUpdater()
   {
      return progressUpdater;
   }

   public final VOAVideo getVideo()
   {
      return video;
   }

   public final void setVideo(VOAVideo video)
   {
      this.video = video;
   }

   /**
    * Every orientation other than portrait, including undefined or square, counts as landscape, so
    * the fullscreen button then calls exitFullscreen.
    */
   public final boolean isLandscape()
   {
      int orientation = this.getResources().getConfiguration().orientation;
      return orientation != Configuration.ORIENTATION_PORTRAIT;
   }

   public final void enterFullscreen()
   {
      binding.fullscreenButton.setImageResource(R.drawable.ic_baseline_fullscreen_exit_24);
      // The fullscreen button uses isLandscape to decide which way to switch.
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
   }

   public final void exitFullscreen()
   {
      binding.fullscreenButton.setImageResource(R.drawable.ic_baseline_fullscreen_24);
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      binding = ActivityPlayerBinding.inflate(this.getLayoutInflater());
      setContentView(binding.getRoot());

      // The ad is skipped for ad-free users. Its callbacks tie playback to the ad: shown sets
      // adShowing and pauses, dismissed clears the flag and starts playback, and failure only
      // clears the flag.
      if (!PreferenceUtils.isAdFree(this))
      {
         FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
         FullScreenContentCallback fullScreenAdCallback = new FullScreenContentCallback()
         {
            @Override
            public void onAdDismissedFullScreenContent()
            {
               adShowing = false;
               PlayerActivity.this.startPlayback();
               Log.d(VOAAudioDetailsActivity.Companion.getTag(), "The ad was dismissed.");
               // Each callback logs the same showFullAds event, with function_content naming the
               // callback that fired.
               Bundle bundle = new Bundle();
               bundle.putString("activity_class", "ads_fullscreen_util");
               bundle.putString("function_content", "onAdDismissedFullScreenContent");
               bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"log");
               mFirebaseAnalytics.logEvent("showFullAds", bundle);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
               adShowing = false;
               Log.d(VOAAudioDetailsActivity.Companion.getTag(), "The ad failed to show." + adError);
               Bundle bundle = new Bundle();
               bundle.putString("activity_class", "ads_fullscreen_util");
               bundle.putString("function_content", "onAdFailedToShowFullScreenContent");
               bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"log");
               mFirebaseAnalytics.logEvent("showFullAds", bundle);
            }

            @Override
            public void onAdShowedFullScreenContent()
            {
               adShowing = true;
               PlayerActivity.this.pausePlayback();
               Log.d(VOAAudioDetailsActivity.Companion.getTag(), "The ad was shown.");
               Bundle bundle = new Bundle();
               bundle.putString("activity_class", "ads_fullscreen_util");
               bundle.putString("function_content", "onAdShowedFullScreenContent");
               bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"log");
               mFirebaseAnalytics.logEvent("showFullAds", bundle);
            }
         };

         FullScreenAdManager.getInstance().show(this, fullScreenAdCallback);
      }

      Bundle b = null;
      Intent i = this.getIntent();
      if (i != null)
      {
         b = i.getExtras();
      }
      
      if (b != null)
      {
         // Without this thumb no query is made, so the player is never given a path.
         VOAMediaThumb voaVideoThumb = b.getParcelable("EXTRA_VIDEO_VOA_KEY");
         if (voaVideoThumb != null)
         {
            this.videoThumb = voaVideoThumb;
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            // Looks the video up by the thumb's ObjectId. On failure the activity shows a toast
            // and closes. onVideoQuerySuccess handles an empty result the same way.
            Task<QuerySnapshot> task = db.collection("voa_videos_real").whereEqualTo("ObjectId", voaVideoThumb.ObjectId).get();
            task.addOnSuccessListener(querySnapshot ->
             {
                 onVideoQuerySuccess(querySnapshot, voaVideoThumb);
             }
            ).addOnFailureListener((exception) ->
             {
                 Toast.makeText(getBaseContext(), "Video is not available", Toast.LENGTH_SHORT).show();
                 finish();
             }
            );
         }
      }

      binding.playPauseButton.setOnClickListener((View it) -> {
         // The player's own state decides the action, so there is no separate playing flag that
         // could drift out of step.
         if (binding.videoView.isPlaying())
         {
            pausePlayback();
         } else
         {
            startPlayback();
         }
      });
      binding.speedButton.setOnClickListener((View view) -> {
         showSpeedDialog();
        }
      );
      binding.seekBar.setProgress(0);
      binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
      {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
         {
            // Fires both for user drags and for progressUpdater's setProgress, so the time text
            // follows either source.
            binding.currentTimeText.setText(TextFormatter.formatTime((long) progress));
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar)
         {
            // Stops the updater so it does not move the thumb back while the user is dragging.
            handler.removeCallbacks(progressUpdater);
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar)
         {
            // Seeks to where the thumb was released, in milliseconds, then resumes the updater
            // after 100 ms.
            binding.videoView.seekTo((long) binding.seekBar.getProgress());
            handler.postDelayed(progressUpdater, 100);
         }
      });
      binding.videoView.setOnCompletionListener(new OnCompletionListener()
      {
         public void onCompletion()
         {
            // Restarting on completion makes the video loop.
            binding.videoView.restart();
         }
      });
      binding.videoView.setOnPreparedListener(new OnPreparedListener()
      {
         public void onPrepared()
         {
            VideoView videoView = binding.videoView;
            binding.loadingView.setVisibility(View.GONE);
            binding.playPauseButton.setVisibility(View.VISIBLE);
            // A restored value of 0 means no seek, so a position saved exactly at the start is
            // also skipped.
            if (restoredPosition != 0L)
            {
               videoView.seekTo(restoredPosition);
            }
            startPlayback();
            binding.durationText.setText(
               TextFormatter.formatTime(videoView.getDuration()));
            // The duration in ms is cast to int to serve as the seek bar maximum. For example, a
            // 90-second video gives a maximum of 90000, the same unit progressUpdater writes.
            binding.seekBar.setMax((int) videoView.getDuration());
            // Applied again here so that a speed index restored from saved state reaches the newly
            // prepared media.
            setPlaybackSpeed(playbackSpeedIndex);
         }
      });
      binding.fullscreenButton.setOnClickListener((View v) -> {
         if (!isLandscape())
         {
           enterFullscreen();
         } else
         {
           exitFullscreen();
         }
        }
      );
      binding.videoView.setOnClickListener((View view) -> {
         toggleControlsVisibility();
      });
      // The lambda is assigned to favoriteListener inside the same call, so FavoriteStateListener
      // can detach and reattach this exact listener.
      binding.favoriteToggle.setOnCheckedChangeListener(favoriteListener = (CompoundButton btn, boolean isChecked) ->
         {
            PlayerActivity activity = PlayerActivity.this;
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = database.getReference();
            String uid = FirebaseAuth.getInstance().getUid();

            Task<Void> task = null;
            // Does nothing until the user is signed in; the thumb's ObjectId is the one the video
            // query looks up.
            if (uid != null && activity.videoThumb != null)
            {
               Map<String, Object> ref = new HashMap();
               // Writes true or false under favorites/voa_vi/uid/ObjectId. onVideoQuerySuccess
               // reads this same path back, because the video was fetched by this ObjectId.
               ref.put("favorites/voa_vi/" + uid + '/' + activity.videoThumb.ObjectId, isChecked);
               task = databaseReference.updateChildren(ref);
            }

            // Not signed in: ask the user to sign in first
            Intent intent;
            // A null task means either no signed-in uid or no thumb. Both cases open the sign-in
            // screen, with a flag asking it to finish after sign-in.
            if (task == null)
            {
               intent = new Intent(activity, AuthUiActivity.class);
               intent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
               activity.startActivity(intent);
            }

            // This block runs only when the favorite write above happened.
            VOAMediaThumb videoThumb = PlayerActivity.this.videoThumb;
            if (videoThumb != null && task != null)
            {
               Map<String, Object> ref2 = new HashMap();
               if (isChecked)
               {
                  // ServerValue.increment is applied on the server, so likes arriving at the same
                  // time all count. Checking adds 1 and unchecking subtracts 1 at the thumb's
                  // _key, not its ObjectId.
                  ref2.put("voa_videos_real/" + videoThumb._key + "/likeCount", ServerValue.increment(1L));
                  databaseReference.updateChildren(ref2);
               }
               else
               {
                  ref2.put("voa_videos_real/" + videoThumb._key + "/likeCount", ServerValue.increment(-1L));
                  databaseReference.updateChildren(ref2);
               }
            }
         });

   }

   /**
    * Finishes with a toast when the query returned nothing, when its first object is null, or when
    * all three URLs are null. Otherwise it starts loading the chosen stream.
    */
   private void onVideoQuerySuccess(QuerySnapshot querySnapshot, VOAMediaThumb voaVideoThumb)
   {
      if (querySnapshot.isEmpty())
      {
         Toast.makeText(getBaseContext(), "Video is not available", Toast.LENGTH_SHORT).show();
         finish();
         return;
      }

      List<VOAVideo> videos = querySnapshot.toObjects(VOAVideo.class);
      // Only the first matching document is used.
      setVideo(videos.get(0));
      VOAVideo voaVideo = getVideo();
      if (voaVideo == null)
      {
         Toast.makeText(getBaseContext(), "Video is not available", Toast.LENGTH_SHORT).show();
         finish();
         return;
      }

      DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
      Map<String, Object> viewCountUpdate = new HashMap<>();
      // The view is counted before the URL checks, so it is also counted for a video that turns
      // out to have no usable stream.
      viewCountUpdate.put("voa_videos_real/" + voaVideoThumb._key + "/viewCount", ServerValue.increment(1L));
      databaseReference.updateChildren(viewCountUpdate);

      if (voaVideo.videoUrl == null && voaVideo.videoMobile == null && voaVideo.videoHq == null)
      {
         Toast.makeText(getBaseContext(), "Video is not available", Toast.LENGTH_SHORT).show();
         finish();
      }
      else
      {
         String uid = FirebaseAuth.getInstance().getUid();
         if (uid != null)
         {
            // Only signed-in users have a stored favorite. FavoriteStateListener checks the toggle
            // only for a stored true value and leaves it unchecked otherwise.
            Task<DataSnapshot> favoriteTask = FirebaseDatabase.getInstance().getReference()
               .child("favorites").child("voa_vi").child(uid).child(voaVideo.ObjectId).get();
            FavoriteStateListener favoriteStateListener = new FavoriteStateListener(this);
            favoriteTask.addOnSuccessListener(favoriteStateListener::onFavoriteSnapshot);
         }

         // Prefer the mobile stream when it is HLS or MP4, then the standard URL, then the HQ one
         if (voaVideo.videoMobile != null && voaVideo.videoMobile.length() > 0
               && (voaVideo.videoMobile.endsWith(".m3u8") || voaVideo.videoMobile.endsWith(".mp4")))
         {
            binding.videoView.setVideoPath(voaVideo.videoMobile);
         }
         else if (voaVideo.videoUrl != null && voaVideo.videoUrl.length() > 0)
         {
            // Reached, for example, when videoMobile is empty or ends in another extension. A
            // non-empty videoUrl then wins over videoHq.
            binding.videoView.setVideoPath(voaVideo.videoUrl);
         }
         else if (voaVideo.videoHq != null && voaVideo.videoHq.length() > 0)
         {
            binding.videoView.setVideoPath(voaVideo.videoHq);
         }
         else
         {
            Toast.makeText(getBaseContext(), "Video is not available", Toast.LENGTH_SHORT).show();
            finish();
         }
         // Shows the loading view and hides the play button until onPrepared reverses both.
         binding.loadingView.setVisibility(View.VISIBLE);
         binding.playPauseButton.setVisibility(View.INVISIBLE);
      }

      // Record the video in the viewing history
      GlobalApplication.getInstance().executors.backgroundExecutor().execute(() -> {
         // Runs on the background executor because Room rejects database access on the main thread
         // by default. The entry stores the current time, the thumb's _key and the video's
         // ObjectId.
         HistoryEntry historyEntry = new HistoryEntry(MediaType.VOA_VIDEO.getValue(), System.currentTimeMillis(),
            voaVideo.title, "", voaVideoThumb._key, voaVideo.ObjectId, voaVideo.previewImg, "");
         MyRoomDatabase.Companion.getInstance(this).historyDao().insert(historyEntry);
      });
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // The runnable is removed before release so it never reads the position of a released
      // player.
      handler.removeCallbacks(progressUpdater);
      binding.videoView.release();
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
      super.onRestoreInstanceState(savedInstanceState);
      // Bundle.getInt returns 0 when the key is missing.
      playbackSpeedIndex = savedInstanceState.getInt("CURRENTPLAYBACKSPEEDITEMINDEX");
      // Sought in onPrepared: a seek before the media is set is lost when its path loads.
      restoredPosition = savedInstanceState.getLong("CURRENT_POSITION", 0L);

      // A recreation into landscape starts with the controls hidden. The visibility check keeps a
      // second call from showing them again.
      if (this.isLandscape() && this.controlsVisible)
      {
         this.toggleControlsVisibility();
      }

   }

   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
      outState.putInt("CURRENTPLAYBACKSPEEDITEMINDEX", this.playbackSpeedIndex);
      // Saved in milliseconds and read back into restoredPosition.
      outState.putLong("CURRENT_POSITION", this.binding.videoView.getCurrentPosition());
      super.onSaveInstanceState(outState);
   }

   public final void pausePlayback()
   {
      // Removing the updater first keeps the seek bar and time text still while paused.
      this.handler.removeCallbacks(this.progressUpdater);
      this.binding.videoView.pause();
      this.binding.playPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
   }

   public final void startPlayback()
   {
      // Ignored while an ad is on screen. The dismissal callback calls this method again.
      if (adShowing) return;
      this.handler.post(this.progressUpdater);
      this.binding.videoView.start();
      this.binding.playPauseButton.setImageResource(R.drawable.ic_baseline_pause_24);
   }

   private void showSpeedDialog()
   {
      // Dismisses any earlier dialog so that only one speed dialog is open at a time.
      if (this.speedDialog != null)
      {
         this.speedDialog.dismiss();
         this.speedDialog = null;
      }

      this.speedDialog = (new AlertDialog.Builder(this))
         .setTitle(R.string.playback_speed_options)
         .setSingleChoiceItems(AppConstants.PLAYBACK_SPEED_LABELS, 
            this.playbackSpeedIndex, 
            (dialogInterface, i) -> {
               // The chosen row index selects the value at the same index in
               // PLAYBACK_SPEED_VALUES, and the dialog closes on a pick.
               setPlaybackSpeed(i);
               dialogInterface.dismiss(); 
         })
         .show();
   }

   /**
    * For example, controlsVisible starts true, so the first call sets it false and hides the
    * controls, and the second call shows them again.
    */
   public final void toggleControlsVisibility()
   {
      // Flips the flag first, then tests the new value. True shows the controls.
      if (this.controlsVisible ^= true)
      {
         this.binding.controlsLayout.setVisibility(View.VISIBLE);
      } else
      {
         this.binding.controlsLayout.setVisibility(View.INVISIBLE);
      }

   }
}
