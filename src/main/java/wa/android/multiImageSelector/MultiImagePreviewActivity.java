/*
 * Shows a swipeable full-screen preview of the images passed in the launching Intent. The user can
 * toggle the image in view in or out of a selection list, limited to a maximum count, and can
 * toggle an "original" flag. Pressing back returns both as the activity result. onCreate reads the
 * extras and builds the pager, then initSetting wires the listeners. currentImage follows the page
 * in view and is what the select toggle acts on, and resultList, as changed here, is what goes
 * back to the caller.
 */
package wa.android.multiImageSelector;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brinemex.u8ma.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import wa.android.common.R;
import wa.android.multiImageSelector.bean.Image;
import wa.android.ui.photoview.PhotoView;
import wa.android.ui.photoview.PreviewPictureViewPage;

public class MultiImagePreviewActivity extends AppCompatActivity {

    /**
     * Maximum number of selections. It defaults to 0 when the extra is absent, and then the first
     * add already finds size 0 equal to count, so every add is refused with the toast.
     */
    private int count;
    private ArrayList<Image> resultList;
    private Image mImage;
    private RelativeLayout mSelectedLayout;
    private ImageView mImageViewCheck;
    private TextView mTvOriginal;
    private RelativeLayout mBottomLayout;
    private ImageView mImageViewOriginal;
    private RelativeLayout mOriginalLayout;
    private PreviewPictureViewPage mPictureViewPage;
    private ArrayList<Image> images;
    /**
     * The image on the current page. It starts as mImage and is replaced in onPageSelected.
     */
    private Image currentImage;

    private boolean isOriginal = false;

    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_preview);

        //Status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // images and mImage must be present. The code below dereferences both without a check and
        // finds the start page with indexOf, which relies on Image equality.
        isOriginal = getIntent().getBooleanExtra("isOriginal", false);
        images = (ArrayList<Image>) getIntent().getSerializableExtra("images");
        resultList = (ArrayList<Image>) getIntent().getSerializableExtra("resultList");
        mImage = (Image) getIntent().getSerializableExtra("image");

        count = getIntent().getIntExtra("count", 0);
        // Title is the 1-based position over the total, so mImage at index 2 of 5 images reads
        // "3/5".
        actionBar.setTitle((images.indexOf(mImage)+1) + "/" + images.size());

        currentImage = mImage;

        mSelectedLayout = (RelativeLayout) findViewById(R.id.rl_selected);
        mImageViewCheck = (ImageView) findViewById(R.id.checkmark);

        mOriginalLayout = (RelativeLayout) findViewById(R.id.rl_Original);
        mImageViewOriginal = (ImageView) findViewById(R.id.checkOriginal);
        mImageViewOriginal.setImageResource(isOriginal? R.drawable.commonkit_window_icon_yep_pressed:R.drawable.commonkit_window_icon_yep_forbidden);

        mPictureViewPage = (PreviewPictureViewPage) findViewById(R.id.pre_viewpager);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottombar);
        mTvOriginal = (TextView) findViewById(R.id.tv_original_size);

        PreviewAdapter adapter = new PreviewAdapter();
        mPictureViewPage.setAdapter(adapter);
        // Keeps two pages on each side alive, so up to five PhotoViews exist at once.
        mPictureViewPage.setOffscreenPageLimit(2);
        // This runs before initSetting adds the page listener, so onPageSelected does not fire for
        // the first page. initSetting fills the size text and the check mark for mImage directly
        // instead.
        mPictureViewPage.setCurrentItem(images.indexOf(mImage));

        initSetting();
    }

    /**
     * init some event
     */
    private void initSetting(){

        // File.length() returns 0 for a file that does not exist, so a missing path still shows a
        // size label rather than failing.
        File file = new File(mImage.path);
        long size = file.length();
        mTvOriginal.setText("原图(" + FileUtils.formetFileSize(size) + ")");

        setSelected(mImage);

        mSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the select area removes the image if it is already chosen. Otherwise it
                // adds the image unless the cap is reached. contains and remove depend on how
                // Image defines equality.
                if (resultList.contains(currentImage)) {
                    resultList.remove(currentImage);
                    mImageViewCheck.setImageResource(R.drawable.commonkit_window_icon_yep_forbidden);
                } else {
                    // The cap is checked with ==. For example, with count 9, the tenth add is
                    // refused while the list already holds 9.
                    if (resultList.size() == count) {
                        Toast.makeText(MultiImagePreviewActivity.this, "最多选择" + count + "张图", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    resultList.add(currentImage);
                    mImageViewCheck.setImageResource(R.drawable.commonkit_window_icon_yep_pressed);
                }
            }
        });

        mOriginalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOriginal();
            }
        });

        mPictureViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On each swipe, the title, the size label and the check mark are refreshed for
                // the new page, so all three describe currentImage.
                toolbar.setTitle((position+1) + "/" + images.size());
                currentImage = images.get(position);
                File file = new File(currentImage.path);
                long size = file.length();
                mTvOriginal.setText("原图(" + FileUtils.formetFileSize(size) + ")");
                setSelected(currentImage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * set original file
     */
    private void setOriginal(){
        // Flips the flag and shows the pressed icon when it is on, the forbidden icon when it is
        // off.
        if (isOriginal) {
            isOriginal = false;
            mImageViewOriginal.setImageResource(R.drawable.commonkit_window_icon_yep_forbidden);
        } else {
            isOriginal = true;
            mImageViewOriginal.setImageResource(R.drawable.commonkit_window_icon_yep_pressed);
        }
    }

    /**
     * Syncs the check icon with whether the image is in resultList. It is called on start and on
     * every page change.
     */
    private void setSelected(Image image) {
        if (resultList.contains(image)) {
            mImageViewCheck.setImageResource(R.drawable.commonkit_window_icon_yep_pressed);
        } else {
            mImageViewCheck.setImageResource(R.drawable.commonkit_window_icon_yep_forbidden);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every exit through back or the toolbar home button returns RESULT_OK with the current flag
     * and selection. Selection changes are therefore always handed back, never discarded.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isOriginal", isOriginal);
        intent.putExtra("resultList", resultList);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With no images list the pager shows zero pages.
            return images == null?0:images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new PhotoView is made per page. Tapping it hides or shows the toolbar and bottom
            // bar together, using the bottom bar's visibility as the current state.
            PhotoView photoView = new PhotoView(MultiImagePreviewActivity.this);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mBottomLayout.getVisibility() == View.VISIBLE) {
                        toolbar.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // fit() waits until the view has a measured size, and centerInside() scales the image
            // to fit inside it while keeping its aspect ratio.
            Picasso.with(MultiImagePreviewActivity.this)
                    .load(new File(images.get(position).path))
                    .fit()
                    .centerInside()
                    .into(photoView);

            container.addView(photoView);

            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so a page matches only its
            // own view.
            return view == object;
        }
    }

}
