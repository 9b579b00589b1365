/*
 * Level-selection screen that shows the player's progress, lets them pick any unlocked level and
 * starts the game at that level. On the first creation in a process it parses five JSON asset
 * files into per-page lists on the shared Caitu application object. It also restores the coin
 * count and current checkpoint from that object's SharedPreferences, then sets up the local
 * preferences file and sounds. onCreate chooses which grid page to open from the current
 * checkpoint and the page sizes; onResume, via loadData, refreshes the progress text and resets
 * the selection to the current checkpoint. Tapping an unlocked cell shows the animated start
 * panel, whose click launches MainGameActivity with the chosen index; the coin button opens an ad
 * wall.
 */
package com.cylelia.woaicaichengyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamead.QihooAdAgent;
import com.cylelia.woaicaichengyu.R;
import com.cylelia.woaicaichengyu.data.GameItem;
import com.cylelia.woaicaichengyu.util.Caitu;
import com.cylelia.woaicaichengyu.util.CommonUtils;
import com.cylelia.woaicaichengyu.util.Constants;
import com.cylelia.woaicaichengyu.util.PreferencesManager;
import com.cylelia.woaicaichengyu.view.SelectLevelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Constants so its constant values can be used without qualification.
 */
public class SelectLevelActivty extends Activity implements Constants {

    private LinearLayout coinLayout;
    private TextView mCoinTV;
    private int jifenPoints;

    private SelectLevelView mCheckPointsView;
    private Caitu mApp;
    private TextView mCurPointTV;
    private TextView mBottom;

    private LinearLayout mStartGameLayout;
    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private TextView mCheckPoints;
    /**
     * Zero-based index of the level the start panel will launch; sent as the "position" extra.
     */
    private int mSelectedPoint;

    /**
     * Zero-based index of the highest unlocked level, copied from the application on every resume;
     * cells above it are locked.
     */
    private int mCurPoint;


    final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_level_layout);

        mApp = ((Caitu) getApplication());

        // level data not loaded yet
        if (mApp.getmGameItems1() == null) {
            // Runs once per process because the loaders fill the application object that the check
            // above reads. Page data is parsed before loadBaseData reads the saved coins and
            // checkpoint.
            loadPageData();
            loadBaseData();
            PreferencesManager.initLocalFile(this);
            CommonUtils.initSound(this);
        }


        mCheckPointsView = (SelectLevelView) findViewById(R.id.checkpoints);
        mCurPointTV = (TextView) findViewById(R.id.curpoint);
        mBottom = (TextView) findViewById(R.id.bottom);
        mStartGameLayout = (LinearLayout) findViewById(R.id.start_game_layout);
        mCheckPoints = (TextView) findViewById(R.id.checkpoints2);
        mStartGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so that two game screens are not stacked.
                if (!CommonUtils.isFastDoubleClick()) {
                    CommonUtils.SoundClick();
                    Intent intent = new Intent(SelectLevelActivty.this,
                            MainGameActivity.class);
                    intent.putExtra("position", mSelectedPoint);
                    startActivity(intent);
                }
            }
        });

        mShowAnimation = AnimationUtils.loadAnimation(this,
                R.anim.start_layout_show);
        mHideAnimation = AnimationUtils.loadAnimation(this,
                R.anim.start_layout_hide);


        // The page sizes are cumulative boundaries in the global level numbering: page n holds
        // indices from the sum of earlier sizes up to, but not including, that sum plus its own
        // size.
        int page1size = mApp.getmGameItems1().size();
        int page2size = mApp.getmGameItems2().size();
        int page3size = mApp.getmGameItems3().size();
        int page4size = mApp.getmGameItems4().size();

        // Example with four pages of 20 each: curCP 45 is at least 40 and below 60, so page index
        // 2 opens. Any value at or past the total of the four sizes opens page index 4. A negative
        // value matches no branch and leaves the view's default page.
        int curCP = mApp.getmCurrentCheckPoint();
        if (curCP >= 0 && curCP < page1size) {
            mCheckPointsView.setCurPage(0);
        } else if (curCP >= page1size && curCP < page1size + page2size) {
            mCheckPointsView.setCurPage(1);
        } else if (curCP >= page1size + page2size
                && curCP < page1size + page2size + page3size) {
            mCheckPointsView.setCurPage(2);
        } else if (curCP >= page1size + page2size + page3size
                && curCP < page1size + page2size + page3size + page4size) {
            mCheckPointsView.setCurPage(3);
        } else if (curCP >= page1size + page2size + page3size + page4size) {
            mCheckPointsView.setCurPage(4);
        }

        mCheckPointsView.setApp(mApp);
        mCheckPointsView
                .setOnItemClickListener(new SelectLevelView.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Only indices from 0 to mCurPoint inclusive are playable. A tap on a
                        // locked cell hides the start panel instead, so it cannot launch a locked
                        // level.
                        if (position >= 0 && position <= mCurPoint) {
                            CommonUtils.SoundClick();
                            mSelectedPoint = position;
                            // Display is one-based, so index 0 shows as "1".
                            mCheckPoints.setText(String.valueOf(position + 1));
                            showStartLayout();
                        } else {
                            hideStartLayout();
                        }
                    }


                });

        coinLayout = (LinearLayout) findViewById(R.id.coinButton);
        coinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // Sets the ad-wall mode before loading it; the debounce keeps a double tap
                    // from opening it twice.
                    QihooAdAgent.setADWallMode(3);
                    QihooAdAgent.loadAd(SelectLevelActivty.this);
                }
            }
        });



    }



    /**
     * Click handler for views not wired in code; it finishes the screen only for the back id, and
     * any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                CommonUtils.SoundClick();
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume, so progress made in the game screen appears when the player
        // returns. This also resets the selection to the current checkpoint.
        loadData();

        // Shown after loadData so it uses the fresh mCurPoint; the start panel is made visible
        // again even if a locked tap had hidden it.
        mCheckPoints.setText(String.valueOf(mCurPoint + 1));
        showStartLayout();

        mCoinTV = (TextView) findViewById(R.id.coin);
        CommonUtils.initAppOffer(this);
        // The coin label reads the gold count from PreferencesManager, not the coin value
        // loadBaseData put on the application.
        mCoinTV.setText(String.valueOf(PreferencesManager.getInstance().getGoldCount()));
    }




    private void loadData() {
        mCurPoint = mApp.getmCurrentCheckPoint();
        mSelectedPoint = mCurPoint;

        // Passed as a one-based count, so checkpoint index 4 unlocks five cells.
        mCheckPointsView.setCurrentPoints(mCurPoint + 1);

        mCurPointTV.setText(String.valueOf(mCurPoint + 1));
        // Divides the one-based level count by 4.5; for mCurPoint 8 this gives 9 / 4.5 = 2.0. The
        // division is done in double before the float cast.
        float f = (float) ((mCurPoint + 1) / 4.5);

        // Only reached when mCurPoint is -1 or below; the value is raised to 0.01 so a zero or
        // negative figure is never shown.
        if (f <= 0) {
            f = 0.01f;
        }
        // Always two decimals with at least one integer digit, so 2.0 becomes "2.00" and then
        // "2.00%" is inserted into the bottom text template.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String str = fnum.format(f) + "%";
        mBottom.setText(String.format(
                getString(R.string.game_enter_layout_bottom_text), str));

    }


    private void showStartLayout() {
        // The visibility check keeps the show animation from restarting when the panel is already
        // on screen, for example on repeated taps of unlocked cells.
        if (mStartGameLayout.getVisibility() != View.VISIBLE) {
            mStartGameLayout.clearAnimation();
            mStartGameLayout.setVisibility(View.VISIBLE);
            mStartGameLayout.startAnimation(mShowAnimation);
        }
    }

    private void hideStartLayout() {
        if (mStartGameLayout.getVisibility() == View.VISIBLE) {
            // Clearing first cancels a show animation still running, so the hide animation starts
            // from a clean state before the view is set to GONE.
            mStartGameLayout.clearAnimation();
            mStartGameLayout.startAnimation(mHideAnimation);
            mStartGameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads five assets, data_page_1 to data_page_5, with the same steps and stores each list with
     * its own setter. Each file has its own try, so a read or parse failure is printed and only
     * that page's setter is skipped; later pages still load.
     */
    private void loadPageData() {

        InputStream is;
        BufferedReader br;
        JSONObject j;
        String line;


        try {
            is = getAssets().open("data_page_1");
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();


            // Lines are joined with no separator, so the JSON must not depend on line breaks
            // inside string values.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            j = new JSONObject(sb.toString());
            // Each file must be an object with a "data" array. Every entry needs integer x and y,
            // which become the item's Point, and the string keys title, img, pinyin, str, answer
            // and description; a missing key throws JSONException and drops the whole page.
            JSONArray array = j.getJSONArray("data");

            int size = array.length();


            // Items keep the array order, so a level's position inside its page is its array
            // index.
            ArrayList<GameItem> gameItems = new ArrayList<GameItem>();

            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"),
                        obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
                        obj.getString("answer"), obj.getString("description")));
            }

            ((Caitu) getApplication()).setmGameItems1(gameItems);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            is = getAssets().open("data_page_2");
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            j = new JSONObject(sb.toString());
            JSONArray array = j.getJSONArray("data");

            int size = array.length();

            ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"),
                        obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
                        obj.getString("answer"), obj.getString("description")));
            }

            ((Caitu) getApplication()).setmGameItems2(gameItems);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            is = getAssets().open("data_page_3");
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            j = new JSONObject(sb.toString());
            JSONArray array = j.getJSONArray("data");

            int size = array.length();

            ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"),
                        obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
                        obj.getString("answer"), obj.getString("description")));
            }

            ((Caitu) getApplication()).setmGameItems3(gameItems);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            is = getAssets().open("data_page_4");
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            j = new JSONObject(sb.toString());
            JSONArray array = j.getJSONArray("data");

            int size = array.length();

            ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"),
                        obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
                        obj.getString("answer"), obj.getString("description")));
            }

            ((Caitu) getApplication()).setmGameItems4(gameItems);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            is = getAssets().open("data_page_5");
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            j = new JSONObject(sb.toString());
            JSONArray array = j.getJSONArray("data");

            int size = array.length();

            ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                gameItems.add(new GameItem(new Point(obj.getInt("x"), obj.getInt("y")), obj.getString("title"),
                        obj.getString("img"), obj.getString("pinyin"), obj.getString("str"),
                        obj.getString("answer"), obj.getString("description")));
            }

            ((Caitu) getApplication()).setmGameItems5(gameItems);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Restores saved progress into the shared application object. Both values are stored as
     * strings and parsed, with "0" when absent, so a fresh install starts with zero coins at
     * checkpoint 0. Integer.parseInt throws NumberFormatException if a stored value is not
     * numeric.
     */
    private void loadBaseData() {
        Caitu app = ((Caitu) getApplication());
        SharedPreferences sp = app.getSP();
        app.setmCoins(Integer.parseInt(sp.getString("coin", "0")));
        app.setmCurrentCheckPoint(Integer.parseInt(sp.getString("currentcheckpoint", "0")));
    }

}
