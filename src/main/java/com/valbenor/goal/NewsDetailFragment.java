/*
 * Shows one news item in a web view, chosen by index from NewsFragment's static list.
 */
package com.valbenor.goal;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class NewsDetailFragment extends Fragment {
	  public static final String ARG_PAGE = "page";
	 
	  private int mPageNumber;
	 
	  /**
	   * Stores the index in the arguments that onCreate reads back, so instances need to come from
	   * here.
	   */
	  public static NewsDetailFragment create(int pageNumber) {
	    NewsDetailFragment fragment = new NewsDetailFragment();
	    Bundle args = new Bundle();
	    args.putInt(ARG_PAGE, pageNumber);
	    fragment.setArguments(args);
	    return fragment;
	  }
	 
	  public NewsDetailFragment() {
	  }
	 
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mPageNumber = getArguments().getInt(ARG_PAGE);
	  }
	 
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	   
		    ViewGroup rootView = (ViewGroup) inflater
		        .inflate(R.layout.news_detail, container, false);
		   
		    // Indexes NewsFragment.newsList by the stored page, so the list must already be filled
		    // and hold that index when this view is created.
		    String headline=NewsFragment.newsList.get(mPageNumber).getHeadline();
		    String detail=NewsFragment.newsList.get(mPageNumber).getDetail();
		 
		    // Headline and detail are joined into one styled div, and the detail text renders as
		    // HTML.
		    String htmlData="<div style='font-size:14px;color:#6c6f70;line-height:16pt' align=\"justify\"><b style='color:#3B73B9;font-size:16px;'>"+headline+"</b>"+detail+"</div>";
		    
	    	WebView webView=((WebView) rootView.findViewById(R.id.newsDetail));
	    	webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
		    
		   
		    return rootView;
	  }
	 
	  public int getPageNumber() {
	    return mPageNumber;
	  }
	}
