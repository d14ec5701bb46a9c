/*
 * Builds one guide page from a layout id and a raw image id kept in its arguments, so it can be
 * recreated from that bundle. onCreateView inflates the layout and decodes the raw image into its
 * background view, stretched with FIT_XY.
 */
package com.wellebex.ticket.anhui.activity.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.utils.ImagesUtils;

/**
 * 具体Tour页面
 */
public class GuideTourFragment extends Fragment {

    static final String LAYOUT_ID = "layoutid";
    static final String RAW_IMG_ID = "rawimgid";

    public static GuideTourFragment newInstance(int layoutId, int rawimgid) {
        GuideTourFragment pane = new GuideTourFragment();

        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        args.putInt(RAW_IMG_ID, rawimgid);

        pane.setArguments(args);

        return pane;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both ids must be set through newInstance; the -1 defaults are not valid resource ids.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(getArguments().getInt(LAYOUT_ID, -1), container, false);

        // Each layout passed in must contain a view with id fragment_guide_tour_bg.
        ImageView background = (ImageView) rootView.findViewById(R.id.fragment_guide_tour_bg);
        background.setScaleType(ImageView.ScaleType.FIT_XY);

        // RGB_565 stores two bytes per pixel instead of four, halving memory for full-screen
        // backgrounds.
        Bitmap backgroundBitmap = ImagesUtils.readBitMap(getActivity().getApplicationContext(),
                getArguments().getInt(RAW_IMG_ID, -1), 0, Bitmap.Config.RGB_565);
        background.setImageBitmap(backgroundBitmap);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
