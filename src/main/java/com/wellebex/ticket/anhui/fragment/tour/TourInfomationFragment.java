package com.wellebex.ticket.anhui.fragment.tour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link TourInfomationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TourInfomationFragment extends TourBaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    private String htmlText;
    private WebView wv;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param htmlText Html页面数据。
     * @return display fragment.
     */
    public static TourInfomationFragment newInstance(String htmlText) {
        TourInfomationFragment fragment = new TourInfomationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, htmlText);
        fragment.setArguments(args);
        return fragment;
    }

    public TourInfomationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.htmlText = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        wv = new WebView(getActivity());
        wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wv;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(this.htmlText)) {
            wv.getSettings().setDefaultTextEncodingName("UTF-8");
            wv.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return wv != null && wv.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {

    }
}
