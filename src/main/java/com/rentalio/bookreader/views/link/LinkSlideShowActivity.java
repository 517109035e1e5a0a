/*
 * Shows a link's slideshow images full screen in a ViewPager with a circle indicator and a close
 * button. onCreate reads the image list, start position and caption string from the intent and
 * parses the captions into a table. It then resolves the book's image folder and hands the images
 * to SlideShowAdapter. Resolving that folder also rewrites the global Constants.DATA and
 * ALLBOOKROOTPATH from the app's external files directory. The pager position survives recreation
 * through the saved instance state.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.bookreader.utils.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;

import extra.app.core.adapter.SlideShowAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Full-screen pager over a link's slideshow images. Closing or pressing back clears the shared
 * popup flag that LinkManager set; once closed, the shelf screens that showed a book's preview
 * pages here may open a book again, as after a player.
 */
public class LinkSlideShowActivity extends Activity implements View.OnClickListener
{

    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    SlideShowAdapter adapter;
    Button closeButton;
    /**
     * Maps an image name to its caption; filled from the imagecaption extra in onCreate and passed
     * to the adapter.
     */
    Hashtable captions = new Hashtable();
    private Typeface typeface;
    ArrayList<String> existingImages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.link_slide_show);

        closeButton = (Button) findViewById(R.id.btnclose);

        // setBackground only exists from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16)
        {
            closeButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.close_bg));
        } else
        {
            closeButton.setBackground(getResources().getDrawable(
                    R.drawable.close_bg));
        }
        // A configured font path is used when present; otherwise the bundled kitabooread.ttf.
        String fontPath = Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty())
            typeface = Typefaces.get(this, fontPath);
        else
            typeface = Typefaces.get(this, "kitabooread.ttf");

        closeButton.setAllCaps(false);
        closeButton.setTypeface(typeface);

        Bundle extras = getIntent().getExtras();
        String[] slideshowImages = null;


        // This runs before the null check on extras below, so missing extras throw here.
        String bookImageSourcePath = resolveImagePath(extras.getLong("bookid")+"",extras.getString("isbn"))+File.separator;


        String imagecaption = "";
        int pageNumber = 0;
        boolean isFullUrl = false;
        boolean isPreviewPages = false;

        if (extras != null)
        {
            slideshowImages = extras
                    .getStringArray("imagelist");
            // A missing position extra gives 0, so launches from LinkManager start on the first
            // image.
            pageNumber = extras.getInt("position");
            isFullUrl = extras.getBoolean("isFullUrl");
            imagecaption = extras.getString("imagecaption");

            if (getIntent().hasExtra("isPreviewPages"))
                isPreviewPages = extras.getBoolean("isPreviewPages");
        }

        if (!TextUtils.isEmpty(imagecaption))
        {
            // Captions arrive as entries joined by '#$#', each in the form name=caption; e.g.
            // "a.jpg=Cover#$#b.jpg=Map" gives two entries. An entry without '=' is skipped. Only
            // the text between the first and second '=' is kept.
            String[] split = imagecaption.split("\\#\\$\\#");
            for (String temp : split)
            {
                String[] captionData = temp.split("\\=");
                if (captionData.length > 1) {
                    captions.put(captionData[0], captionData[1]);
                }
            }
        }


        String prefixPath;
        // Preview pages carry full paths, so no folder prefix is added before the existence check.
        if (isPreviewPages)
        {
            prefixPath = "";
        } else
        {
            prefixPath = bookImageSourcePath;
        }

        // A missing imagelist extra throws here. Paths whose files exist under the prefix are
        // collected in existingImages.
        for (String path : slideshowImages)
        {
            File imageFile = new File(prefixPath + path);
            if (!imageFile.exists())
                continue;
            existingImages.add(path);
        }


        adapter = new SlideShowAdapter(LinkSlideShowActivity.this, slideshowImages, false, captions, extras.getLong("bookid"),  extras.getString("isbn"));
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(LinkSlideShowActivity.this.adapter);
        viewPager.setCurrentItem(pageNumber);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setRadius(8);
        pageIndicator.setViewPager(viewPager);
        closeButton.setOnClickListener(this);

    }

    /**
     * Returns the root joined directly, with no separator, to the ISBN when that folder exists;
     * otherwise the root joined to the book id. Any exception while reading the external files
     * directory is only printed.
     */
    private String resolveImagePath(String defaultPathName,String aliasBookName)

    {
        File file;
        try
        {
            file = getExternalFilesDir("");
            try
            {
                Constants.DATA = String.valueOf(file);
                Constants.ALLBOOKROOTPATH = Constants.DATA + "/"
                        + Constants.ROOTFOLDER;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        String temp = Constants.ALLBOOKROOTPATH + aliasBookName;
        File imageFile = new File(temp);
        if (imageFile.exists())
            return temp;
        else
            return Constants.ALLBOOKROOTPATH + defaultPathName;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Stores the pager position under POSITION so onRestoreInstanceState can return to it.
        savedInstanceState.putInt("POSITION", viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        viewPager.setCurrentItem(savedInstanceState.getInt("POSITION"));
    }



    @Override
    public void onClick(View view)
    {
        if (view == closeButton)
        {
        	 GlobalDataManager.getInstance().setAnyPopupVisible(false);
            finish();
        }
    }

	@Override
	public void onBackPressed() {
		// The flag is cleared before the transition-aware finish and the default back handling
		// run.
		GlobalDataManager.getInstance().setAnyPopupVisible(false);

		ActivityCompat.finishAfterTransition(this);

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a real finish of a preview-pages launch resets BaseActivity.isReaderOpen;
		// recreation on rotation leaves it unchanged.
		if (isFinishing() && getIntent().getBooleanExtra("isPreviewPages", false))
			BaseActivity.isReaderOpen = false;
	}

}
