/*
 * Shows the picture of one task on a page. The PageNumber argument picks the entry in
 * MainActivity.tasks, and that entry's imageURL names a PNG under Images/Words/ in the assets. The
 * picture is shown in imageView1, sized to the screen width and a third of its height.
 */
package com.peltatro.skrivis;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltatro.skrivis.free.R;

import java.io.IOException;
import java.io.InputStream;

public class Tab2Fragment extends Fragment 
{
	private int pageNumber;
	private View view;
	
	public void OnCreate(Bundle savedInstanseState)
	{
		super.onCreate(savedInstanseState);
	}
	
	@Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container, no view is created and null is returned.
		if (container == null)
		{
			return null;
		}
		else
		{
			// The fragment must be given an arguments bundle that holds "PageNumber", and it must
			// be a valid index into MainActivity.tasks.
			pageNumber = getArguments().getInt("PageNumber");
			view = inflater.inflate(R.layout.tab_frag2_layout, container, false);
			openImageFromAssets();
			return view;
		}
	}
	
	// Sets the image to the textPage
	private void openImageFromAssets()
	{
		AssetManager assetManager = getResources().getAssets();
		try 
		{
			// load image as Drawable
			String imagePath = "Images/Words/" + MainActivity.tasks.get(pageNumber).imageURL + ".png";
			InputStream imageStream = assetManager.open(imagePath);
			Drawable imageDrawable = Drawable.createFromStream(imageStream, null);
			imageStream.close();
			ImageView image = (ImageView)view.findViewById(R.id.imageView1);
			image.setImageDrawable(imageDrawable);
	        RelativeLayout.LayoutParams layoutForLargeImage = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT);
	        // Top margin is 1/25 of the screen height and the height is a third of it: for 1000
	        // pixels, 40 and 333. If the asset is missing, the IOException is swallowed and the
	        // image view keeps its layout defaults.
	        layoutForLargeImage.setMargins(0, GlobalConstants.SCREEN_HEIGHT / 25, 0, 0);
	        layoutForLargeImage.height = GlobalConstants.SCREEN_HEIGHT / 3;
	        layoutForLargeImage.width = GlobalConstants.SCREEN_WIDTH;
	        image.setLayoutParams(layoutForLargeImage);
	        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        image.setAdjustViewBounds(true);
	    }
	    catch(IOException ex) 
	    {}
	}
}
