/*
 * Plays a fixed set of bundled audio tracks one at a time, with play/pause, next, previous,
 * repeat, shuffle and a seek bar, plus banner and interstitial ads and an in-app review prompt on
 * leaving. onCreate builds the title list and takes the start index from the intent, and every
 * track change goes through initializeMusicPlayer. That method releases the old MediaPlayer,
 * creates one for the chosen resource, makes completion advance to the next track, and starts a
 * thread that posts the playback position each second to handler. The handler then updates the
 * seek bar and elapsed label on the main thread. The buttons and the completion listener all share
 * the index field position.
 */
package com.example.memory;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Random;

import memory.R;

public class PlayerActivity extends AppCompatActivity {

    TextView songName,currentTimeLabel,totalTimeLabel;
    SeekBar mSeekBarTime;
    ReviewInfo reviewInfo = null;
    ImageView prev, play, next,repeat,shuffle,imgdon;
    /**
     * Static, so one player is shared by every instance of this activity; onCreate stops a player
     * left by an earlier instance before starting its own.
     */
    static MediaPlayer mMediaPlayer;
    Bundle songData;
    ArrayList<music> songList;
    private AdView adView;
    private FrameLayout adContainerView;
    int position,songCount;
    /**
     * Index i plays the track whose title is songTitles.get(i), so this array and addthesong must
     * keep the same order and length.
     */
    int[] songResIds = {R.raw.sarki1, R.raw.sarki2, R.raw.sarki3, R.raw.sarki4,R.raw.sarki5, R.raw.sarki6, R.raw.sarki7,R.raw.sarki8, R.raw.sarki9, R.raw.sarki10,R.raw.sarki11, R.raw.sarki12, R.raw.sarki13,R.raw.sarki14,
            R.raw.sarki15,R.raw.sarki16,R.raw.sarki17,R.raw.sarki18,R.raw.sarki19,R.raw.sarki20,R.raw.sarki21,R.raw.sarki22,R.raw.sarki23,R.raw.sarki24};
    ArrayList<String> songTitles ;
    /**
     * Boxed flags toggled by the repeat and shuffle buttons; repeatOn is also applied to each new
     * player.
     */
    Boolean shuffleOn = false,repeatOn = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Separate counters for forward and backward steps, each reset only when its button actually
     * shows an interstitial.
     */
    int nextSteps =0,prevSteps=0;
    ReviewManager reviewManager;

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views that the polling thread must not.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler= new Handler() {
        public void handleMessage(Message msg) {
            // The polling thread puts the player position in milliseconds into what, which here
            // sets both the bar and the elapsed label.
            int currentPosition = msg.what;

            mSeekBarTime.setProgress(currentPosition);
            String elapsedTime = createTimeLabel(currentPosition);
            currentTimeLabel.setText(elapsedTime);

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Requested first because the review request is asynchronous; it needs time to finish
        // before a back press calls startReviewFlow.
        getReviewInfo();

        imgdon = findViewById(R.id.imagedon);

        songList =new ArrayList<music>();
        songTitles=new ArrayList<>();
        prev = findViewById(R.id.btnPrevious);
        play = findViewById(R.id.btnPlay);
        next= findViewById(R.id.btnNext);
        mSeekBarTime = findViewById(R.id.songProgressBar);
        songName = findViewById(R.id.songTitle);
        repeat= findViewById(R.id.btnRepeat);
        shuffle =findViewById(R.id.btnShuffle);
        currentTimeLabel =findViewById(R.id.songCurrentDurationLabel);
        totalTimeLabel=findViewById(R.id.songTotalDurationLabel);
        // Order matters: setthesong copies from songList, so it must run after addthesong has
        // filled it.
        addthesong();
        setthesong();


        MobileAds.initialize(this , new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Loaded once here; after that, the listeners set by Next and Prev load a fresh ad each
        // time one is closed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_adssgecis));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        adContainerView =findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));

        adContainerView.addView(adView);

        loadBanner();


        // Read only after setthesong has filled songTitles, so it holds the track count (24).
        songCount =songTitles.size();
    if (mMediaPlayer != null){
            mMediaPlayer.stop();
        }
        songData=getIntent().getExtras();
        // Falls back to 0 when the intent has no extras or no "position" key.
        position =songData == null ? 0 : songData.getInt("position",0);
        initializeMusicPlayer(position);





        play.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                play();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextSteps counts forward steps; the interstitial shows on the first click after three
                // of them at which an ad is loaded, and the count resets when it shows.
                if (nextSteps>=3){
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        nextSteps=0;
                    }
                }
                // Set again on every click; closing a shown ad requests a new one so that isLoaded
                // can turn true for the next show.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
                    // Wrapping from the last track to 0 does not add to nextSteps.
                    if (position < (songTitles.size() - 1)) {
                        position++;
                        nextSteps++;
                    } else {
                        position = 0;
                    }

                    initializeMusicPlayer(position);
            }
        });

            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With looping on, the player restarts the track itself instead of reaching
                    // the completion handler that would advance.
                    if (!repeatOn) {
                        repeatOn = true;
                        repeat.setImageResource(R.drawable.img_btn_repeat_pressed);
                        mMediaPlayer.setLooping(repeatOn);
                    } else {

                        repeatOn = false;
                        repeat.setImageResource(R.drawable.btn_repeat);
                        mMediaPlayer.setLooping(repeatOn);
                    }
                }


        });

        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shuffleOn) {
                    shuffle.setImageResource(R.drawable.btn_shuffle_focused);
                    Random rn = new Random();
                    // nextInt(n) gives 0..n-1, so this picks any of the 24 tracks. Only position
                    // changes; the picked track is not started, and Next or Prev moves on from it.
                    position=rn.nextInt(songCount);
                    shuffleOn=true;
                }
                else {
                    shuffle.setImageResource(R.drawable.btn_shuffle);
                    shuffleOn=false;
                }
            }
        });




            prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad rule as Next, counted with prevSteps.
                if (prevSteps>=3){
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        prevSteps=0;
                    }
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
                    // Wraps backwards: from 0 it goes to the last index, 23 with 24 titles, and
                    // the wrap does not add to prevSteps.
                    if (position <= 0) {
                        position = (songTitles.size() - 1);


                    } else {
                        position--;
                        prevSteps++;
                    }

                initializeMusicPlayer(position);
            }
        });
    }

    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        // The banner width is chosen from the current screen width before the request is sent.
        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);


        adView.loadAd(adRequest);
    }
    private AdSize getAdSize() {
        // Converts the screen width from pixels to density-independent units, which the adaptive
        // banner size expects.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: 1080 px at density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);



        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Single entry point for changing tracks, called from onCreate, Next, Prev and the completion
     * handler; pos must be a valid index into both songTitles and songResIds.
     */
    private void initializeMusicPlayer(int pos) {
        // The old player is released, whether playing, paused or finished, before being replaced.
        if(mMediaPlayer != null){
            mMediaPlayer.release();
        }

        // Shows the title at the same index as the resource loaded below.
        songName.setText(songTitles.get(pos));

        mMediaPlayer =  MediaPlayer.create(this,songResIds[pos]);
        // The new track keeps the repeat setting that the button shows.
        mMediaPlayer.setLooping(repeatOn);


        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp) {
                String totalTime = createTimeLabel(mMediaPlayer.getDuration());
                totalTimeLabel.setText(totalTime);
                mSeekBarTime.setMax(mMediaPlayer.getDuration());
                play.setImageResource(R.drawable.btn_pause);
                mMediaPlayer.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play.setImageResource(R.drawable.btn_play);

            }
        });

        // Registered after the one above, so this is the listener that runs when a track ends.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play.setImageResource(R.drawable.btn_play);
                int newsong;
                // Advances to the next track and wraps to 0 after the last, using pos from this
                // call, and keeps the field position on the track that now plays.
                if (pos != songCount-1) {
                    newsong = pos + 1;
                }
                else
                {
                    newsong = 0 ;
                }
                position = newsong;
                initializeMusicPlayer(newsong);
                }
        });
        // seek playback when the user drags the progress bar
        mSeekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The handler's own setProgress calls also arrive here with fromUser false, so
                // they never trigger a seek.
                if(fromUser){
                    mSeekBarTime.setProgress(progress);
                    mMediaPlayer.seekTo(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Update the progress bar after each second, until this track's player is replaced
        MediaPlayer player = mMediaPlayer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each track's thread compares against the player it was started for, so once a
                // new track begins the old thread stops posting.
                while (mMediaPlayer == player){
                    try {
                        if (mMediaPlayer.isPlaying()){
                            Message msg = new Message();
                            msg.what = mMediaPlayer.getCurrentPosition();
                            handler.sendMessage(msg);
                        }
                        // Sleeps on every pass, so a paused player does not spin this loop.
                        Thread.sleep(1000);

                    }catch (InterruptedException | IllegalStateException e){
                        // A player released between the check and the call ends the loop next pass.
                        e.printStackTrace();

                    }

                }

            }
        }).start();


    }
    //play button
    private void play() {
        // Toggles on isPlaying: pause and show the play icon, or resume and show the pause icon.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
            play.setImageResource(R.drawable.btn_play);
        }else{
            mMediaPlayer.start();
            play.setImageResource(R.drawable.btn_pause);
        }
}
    @Override
    public void onBackPressed() {
        if (mMediaPlayer != null)
        {
            // Paused so audio does not keep going while the review flow shows and the activity
            // finishes.
            mMediaPlayer.pause();
        }
        // Does nothing unless the earlier review request succeeded and set reviewInfo.
        startReviewFlow();
        super.onBackPressed();
    }


    private void getReviewInfo(){
        reviewManager = ReviewManagerFactory.create(getApplicationContext());
        Task<ReviewInfo> request= reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // On failure reviewInfo stays null, which makes startReviewFlow skip the prompt.
            if (task.isSuccessful()){
                reviewInfo=task.getResult();
            }
        });
}

    public void startReviewFlow() {
        if (reviewInfo != null) {

            Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                }
            });

        }
    }
    //this method converts the miliseconds of the song into readable format
    public String createTimeLabel(int time) {
        // Example: 185000 ms gives 185 s, so min 3 and sec 5.
        int min = time/1000/60;
        int sec = time/1000%60;
        String timeLabel = min + ":";
        // Pads single-digit seconds, so 185000 ms reads 3:05 rather than 3:5.
        if(sec < 10){
            timeLabel += "0";
        }
        timeLabel += sec;
        return  timeLabel;
    }


// fills songList with the song titles
    private void addthesong () {
       // Title i here matches songResIds[i], for example index 0 with R.raw.sarki1.
       songList.add(new music("1- 1ge"));
       songList.add(new music("2- 1001 күн"));
       songList.add(new music("3- KZ жігіт (2017)"));
       songList.add(new music("4- Sen Qyz"));
       songList.add(new music("5- Аққу"));
       songList.add(new music("6- Алло Хит"));
       songList.add(new music("7- Аппақ гүлдер"));
       songList.add(new music("8- Аспанға қараймын (2015)"));
       songList.add(new music("9- Аэропорт (2018)"));
       songList.add(new music("10- Бал сезім (2015)"));
       songList.add(new music("11- Еркелей берем"));
       songList.add(new music("12- Еркем - ай (2016)"));
       songList.add(new music("13- Әйел бақыты (2016)"));
       songList.add(new music("14- Жаным болшы (2016)"));
       songList.add(new music("15- Жоқ-жоқ»"));
       songList.add(new music("16- Жүрегім "));
       songList.add(new music("17- Кел Кел"));
       songList.add(new music("18- Қайда (cover )"));
       songList.add(new music("19- Қайда"));
       songList.add(new music("20- Қыз арманы"));
       songList.add(new music("21- Маған ұқсайды "));
       songList.add(new music("22- Неге "));
       songList.add(new music("23- Сәлеметсіз бе "));
       songList.add(new music("24- Табыспаймыз ба "));

    }

    /**
     * Copies titles in the same order, so songTitles and songList share indices.
     */
    private void setthesong(){
        for (int i = 0; i < songList.size(); i++) {

            songTitles.add(songList.get(i).getName());
        }
    }


}
