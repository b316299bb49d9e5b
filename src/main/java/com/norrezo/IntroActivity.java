/*
 * Shows an onboarding pager of five fixed slides and then moves on to MainPage. onCreate wires the
 * buttons, fills the slide list, draws the page dots and attaches SliderAdapter, then clears the
 * "first_run" preference. The page listener keeps currentPage and the dots in step with swipes.
 * The done button either advances a page or, on the last one, opens MainPage like the skip button
 * does. SurveyOffer objects serve as the slide records.
 */
package com.norrezo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.Prefs;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and updateDots; filled by populateSlides in setupPager.
     */
    ArrayList<SurveyOffer> slides = new ArrayList<>();
    private ViewPager viewPager;
    private TextView doneButton;
    private LinearLayout dotsLayout;
    /**
     * lastPage stays 0 until populateSlides sets it to the last index, 4 for five slides.
     */
    private int currentPage = 0, lastPage = 0;
    /**
     * Only onPageSelected acts; it redraws the dots and records the page that onNextClicked
     * advances from.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Rebuilds every dot view on each call instead of recoloring them, then highlights the one at
     * position.
     */
    private void updateDots(int position) {
        int slidesCount = slides.size();
        TextView[] dotsArray = new TextView[slidesCount];
        int colorActive = getResources().getColor(R.color.colorDotActive);
        int colorInactive = getResources().getColor(R.color.colorDotInactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < slidesCount; i++) {
            dotsArray[i] = new TextView(this);
            dotsArray[i].setText(Html.fromHtml("&#8226;"));
            dotsArray[i].setTextSize(30);
            dotsArray[i].setTextColor(colorInactive);
            dotsLayout.addView(dotsArray[i]);
        }
        // The guard keeps an empty slide list from indexing an empty array.
        if (slidesCount > 0) {
            dotsArray[position].setTextColor(colorActive);
        }
        // Only the last page is labelled "Done", matching onNextClicked, which opens MainPage
        // there.
        if (position == lastPage) {
            doneButton.setText("Done");
        } else {
            doneButton.setText("Next");
        }
    }

    private void setupPager() {
        // populateSlides must run before updateDots, since lastPage and the dot count come from
        // the filled list.
        populateSlides();
        updateDots(currentPage);
        IntroActivity.SliderAdapter sliderAdapter = new IntroActivity.SliderAdapter(this, slides);
        viewPager.setAdapter(sliderAdapter);
        viewPager.addOnPageChangeListener(pageListener);
    }

    private void onSkipClicked(View v) {
        startActivity(new Intent(this, MainPage.class));
        finish();
    }

    private void onNextClicked(View v) {
        if (currentPage == lastPage) {
            startActivity(new Intent(this, MainPage.class));
            finish();
        } else {
            // The page listener then updates currentPage and the dots.
            viewPager.setCurrentItem(currentPage + 1);
        }
    }

    /**
     * Appends to the list, so each call adds five more slides and moves lastPage to the new end.
     */
    public void populateSlides() {
        slides.add(new SurveyOffer(
                "Participate in Auctions",
                R.drawable.slider_auction,
                getResources().getString(R.string.slider_description_1),
                R.color.white)
        );
        slides.add(new SurveyOffer(
                "Discover Apps & Videos",
                R.drawable.slider_discover,
                getResources().getString(R.string.slider_description_2),
                R.color.white)
        );
        slides.add(new SurveyOffer(
                "Shop & Earn",
                R.drawable.slider_shop,
                getResources().getString(R.string.slider_description_3),
                R.color.white)
        );
        slides.add(new SurveyOffer(
                "Invite Friends",
                R.drawable.slider_refer,
                getResources().getString(R.string.slider_description_4),
                R.color.white)
        );
        slides.add(new SurveyOffer(
                "Participate in Surveys",
                R.drawable.slider_survey,
                getResources().getString(R.string.slider_description_5),
                R.color.white)
        );
        lastPage = slides.size() - 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewPager = findViewById(R.id.view_pager);
        TextView skipButton = (TextView) findViewById(R.id.button_skip);
        doneButton = (TextView) findViewById(R.id.button_done);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton.setOnClickListener((View v) -> onSkipClicked(v));
        doneButton.setOnClickListener((View v) -> onNextClicked(v));
        setupPager();
        // The flag is cleared as soon as the intro appears, before any button is pressed.
        Prefs.putBoolean(this, "first_run", false);
    }

    /**
     * Builds each page from item_slider and uses the view itself as the key object, which is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    public class SliderAdapter extends PagerAdapter {

        Context context;
        ArrayList<SurveyOffer> slides;
        private LayoutInflater inflater;

        SliderAdapter(Context context, ArrayList<SurveyOffer> slides) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.slides = slides;
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.item_slider, container, false);
            // Binding errors are printed and the page is still added, so a failed slide shows
            // whatever the layout holds by default.
            try {
                ImageView imageView = (ImageView) view.findViewById(R.id.slider_image);
                TextView sliderTitle = (TextView) view.findViewById(R.id.slider_title);
                TextView sliderDescription = (TextView) view.findViewById(R.id.slider_description);
                LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.slider_main);
                sliderTitle.setText(slides.get(position).getSurveyName());
                sliderDescription.setText(slides.get(position).getSurveyUrl());
                // getReward is read as a color resource id, and getSurveyId is passed to Picasso
                // as the image, with a placeholder shown until it loads.
                mainLayout.setBackgroundColor(getResources().getColor(slides.get(position).getReward()));
                Picasso.get().load(slides.get(position).getSurveyId()).placeholder(R.drawable.placeholder).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(view);
            return view;
        }
    }
}
