package com.velvinex.earuser.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvinex.earuser.R;

/**
 * One page of ImageViewerActivity: a picture from a local file path or an http address.
 */
public class ImageFragment extends Fragment {

    /**
     * Called before the fragment is attached, so the address is kept in the arguments until the
     * view exists.
     */
    public void loadImage(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_image, container, false);
        // Glide reads a path starting with "/" as a local file.
        Glide.with(this).load(getArguments().getString("url")).into(imageView);
        return imageView;
    }
}
